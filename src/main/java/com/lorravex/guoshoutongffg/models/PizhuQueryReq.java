/*
 * Parameters of a 批注 query. Unlike the other requests here, every field has both a getter and a
 * setter. usType marks a client or a policy query, but the class ties no field to it: policyNo,
 * riskType and userCode are independent Strings, and each may be null.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

/**
 * 批注查询请求
 */
public class PizhuQueryReq implements Serializable {
	private String userForId;// 当前用户
	private String policyNo;// 保单号
	private String riskType;// 险种
	private String usType;// 0=客户 1=保单
	private String userCode;// 客户编号

	public String getUserForId() {
		return userForId;
	}

	public void setUserForId(String userForId) {
		this.userForId = userForId;
	}

	public String getPolicyNo() {
		return policyNo;
	}

	public void setPolicyNo(String policyNo) {
		this.policyNo = policyNo;
	}

	public String getRiskType() {
		return riskType;
	}

	public void setRiskType(String riskType) {
		this.riskType = riskType;
	}

	public String getUsType() {
		return usType;
	}

	public void setUsType(String usType) {
		this.usType = usType;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
}
