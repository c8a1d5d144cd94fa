/*
 * Holds one risk package: code, name, serial number and its risks. riskList starts empty,
 * getRiskList returns the live list, and setRiskList swaps in the given list without copying it.
 */
package com.sylarix.mobilebiz.chinalife.bean;

import java.util.ArrayList;

/**
 * 险种套餐：套餐代码、名称、序列号和所含险种。
 */
public class Combos {

	private String combosCode;
	private String combosName;
	private String combosSerialNo;
	private ArrayList<CustomRisk> riskList = new ArrayList<CustomRisk>();

	public String getCombosCode() {
		return combosCode;
	}

	public void setCombosCode(String combosCode) {
		this.combosCode = combosCode;
	}

	public String getCombosName() {
		return combosName;
	}

	public void setCombosName(String combosName) {
		this.combosName = combosName;
	}

	public String getCombosSerialNo() {
		return combosSerialNo;
	}

	public void setCombosSerialNo(String combosSerialNo) {
		this.combosSerialNo = combosSerialNo;
	}

	public ArrayList<CustomRisk> getRiskList() {
		return riskList;
	}

	public void setRiskList(ArrayList<CustomRisk> riskList) {
		this.riskList = riskList;
	}
}
