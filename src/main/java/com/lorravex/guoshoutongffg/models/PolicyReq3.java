/*
 * Parameters for one client's policies: clientId names the client, and the field userName holds a
 * user number; both are set as text.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

/**
 * 客户保单请求
 */
public class PolicyReq3 implements Serializable {
	private String clientId;// 客户编号
	private String userName;// 用户编号

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
