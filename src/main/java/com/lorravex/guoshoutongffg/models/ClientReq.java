package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

/**
 * 客户列表请求
 */
public class ClientReq implements Serializable {
	private String userId;// 用户编号
	private String riskCode;// 险种
	private String page;// 页码

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setRiskCode(String riskCode) {
		this.riskCode = riskCode;
	}

	public void setPage(String page) {
		this.page = page;
	}
}
