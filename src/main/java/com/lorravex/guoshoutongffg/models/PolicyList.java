/*
 * Serializable row bean for one policy in a list, with eight string fields and a getter and setter
 * for each; nothing is checked or converted.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

public class PolicyList implements Serializable 
{

	private String riskCode;// 险种
	private String postil;// 批注
	private String policyNo;// 保单号
	private String policyUser;// 投保人、被保人
	private String insureName;// 受保人险种名称
	/**
	 * State is a free string. The two documented codes are not enforced, so any other value passes
	 * through unchanged.
	 */
	private String state;// 险种状态1=新单未回执  2=新单已回执
 	/**
 	 * Premium stays as text. Callers summing a list must parse each entry and handle null for rows
 	 * where it was never set.
 	 */
 	private String premium;//保费
 	private String riskCodeName;//险种名称

	public String getRiskCode() {
		return riskCode;
	}

	public void setRiskCode(String riskCode) {
		this.riskCode = riskCode;
	}

	public String getPostil() {
		return postil;
	}

	public void setPostil(String postil) {
		this.postil = postil;
	}

	public String getPolicyNo() {
		return policyNo;
	}

	public void setPolicyNo(String policyNo) {
		this.policyNo = policyNo;
	}

	public String getInsureName() {
		return insureName;
	}

	public void setInsureName(String insureName) {
		this.insureName = insureName;
	}

	public String getPolicyUser() {
		return policyUser;
	}

	public void setPolicyUser(String policyUser) {
		this.policyUser = policyUser;
	}
	
	/**
	 * riskCodeName is separate from riskCode, so setting one never updates the other.
	 */
	public String getRiskCodeName() {
		return riskCodeName;
	}

	public void setRiskCodeName(String riskCodeName) {
		this.riskCodeName = riskCodeName;
	}
	
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPremium() {
		return premium;
	}

	public void setPremium(String premium) {
		this.premium = premium;
	}

}
