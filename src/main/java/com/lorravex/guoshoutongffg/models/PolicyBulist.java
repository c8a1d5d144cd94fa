/*
 * Serializable bean for one list entry, with four string fields and a getter and setter for each.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

public class PolicyBulist implements Serializable {
	private String riskCode;// 险种
	private String riskName;// 险种名称
	private String inputTime;// 录入时间
	/**
	 * childRiskCode has accessors but is left out of toString, so logged output never shows it.
	 */
	private String childRiskCode;

	public String getChildRiskCode() {
		return childRiskCode;
	}

	public void setChildRiskCode(String childRiskCode) {
		this.childRiskCode = childRiskCode;
	}

	public void setRiskCode(String riskCode) {
		this.riskCode = riskCode;
	}

	public String getRiskCode() {
		return riskCode;
	}

	public void setRiskName(String riskName) {
		this.riskName = riskName;
	}

	public String getRiskName() {
		return riskName;
	}

	public void setInputTime(String inputTime) {
		this.inputTime = inputTime;
	}

	public String getInputTime() {
		return inputTime;
	}

	@Override
	public String toString() {
		// Builds bracketed name=value text from three fields; a null field prints as the text
		// null.
		return "PolicyBulist [riskCode=" + riskCode + ", riskName=" + riskName
				+ ", inputTime=" + inputTime + "]";
	}

}
