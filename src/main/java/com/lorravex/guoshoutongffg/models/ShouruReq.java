/*
 * Serializable request bean carrying a user code, a business type and a query type, all as
 * strings.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

public class ShouruReq implements Serializable {

	private String userCode;// 工号
	/**
	 * Both type codes are free strings. Nothing restricts them to the documented values, and unset
	 * fields stay null.
	 */
	private String busType;// 0= 新单收入 1=标准保费总额
	private String queryType;// 1= 本人 2= 团队
	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getBusType() {
		return busType;
	}

	public void setBusType(String busType) {
		this.busType = busType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	public String getQueryType() {
		return queryType;
	}

}
