/*
 * Carries one user code as text, with a setter only.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

/**
 * 关联寿险营销员请求
 */
public class RelationReq implements Serializable {
	private String userCode;// 用户编号

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
}
