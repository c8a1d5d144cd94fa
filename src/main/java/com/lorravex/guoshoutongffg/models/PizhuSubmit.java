/*
 * Serializable submission bean holding six string fields. They are filled through setters and read
 * back through getters with no conversion or checks, and any field left unset reads back as null.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

/**
 * 批注提交 实体
 */
public class PizhuSubmit implements Serializable 
{
	private String userId;// 告知　发送人
	private String riskCode;// 险种
	private String policyNo;// 保单号
	/**
	 * This is a plain string, so any value the caller sets passes through; nothing here limits it
	 * to the listed codes.
	 */
	private String usType;// 1 新单 续期
	/**
	 * Unlike its neighbours, this field has no inline note, but it is stored and returned the same
	 * way.
	 */
	private String userForId;
	private String postil;//批注内容

	public String getPostil() {
		return postil;
	}

	public void setPostil(String postil) {
		this.postil = postil;
	}



	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRiskCode() {
		return riskCode;
	}

	public void setRiskCode(String riskCode) {
		this.riskCode = riskCode;
	}

	public String getPolicyNo() {
		return policyNo;
	}

	public void setPolicyNo(String policyNo) {
		this.policyNo = policyNo;
	}

	public String getUsType() {
		return usType;
	}

	public void setUsType(String usType) {
		this.usType = usType;
	}

	public String getUserForId() {
		return userForId;
	}

	public void setUserForId(String userForId) {
		this.userForId = userForId;
	}

}
