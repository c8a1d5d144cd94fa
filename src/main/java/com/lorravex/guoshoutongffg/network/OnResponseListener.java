package com.lorravex.guoshoutongffg.network;

/**
 * 响应监听
 */
public interface OnResponseListener {
	/** 服务器响应结果 */
	void onResult(String result);
}
