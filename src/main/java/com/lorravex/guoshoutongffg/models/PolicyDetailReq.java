/*
 * Parameters for one policy's detail: the policy number and risk code, plus the user id and
 * organisation number. Four Strings with setters only.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

/**
 * 保单详情请求
 */
public class PolicyDetailReq implements Serializable {
	private String policyNo;// 保单号
	private String riskCode;// 险种
	private String userId;// 用户编号
	private String orgnum;// 机构编号

	public void setPolicyNo(String policyNo) {
		this.policyNo = policyNo;
	}

	public void setRiskCode(String riskCode) {
		this.riskCode = riskCode;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOrgnum(String orgnum) {
		this.orgnum = orgnum;
	}
}
