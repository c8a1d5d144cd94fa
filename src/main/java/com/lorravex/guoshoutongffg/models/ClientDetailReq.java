/*
 * Serializable request bean with three string fields, filled through setters. Each getter returns
 * exactly what its setter stored, and all three fields start as null.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

public class ClientDetailReq implements Serializable {
	private String orgnum;
	private String riskCode;
	private String clientId;
	public String getOrgnum() {
		return orgnum;
	}
	public void setOrgnum(String orgnum) {
		this.orgnum = orgnum;
	}
	public String getRiskCode() {
		return riskCode;
	}
	public void setRiskCode(String riskCode) {
		this.riskCode = riskCode;
	}
	public String getClientId() {
		return clientId;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
}
