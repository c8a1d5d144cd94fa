/*
 * Holds one risk row of the premium trial page: the chosen amount or select code, the insured and
 * extra flags, and the premium worked out for it. riskCode, riskName, canClick and isSelect are
 * set by the four-argument constructor, and canClick and isSelect have no setters, so they stay
 * fixed after it.
 */
package com.sylarix.mobilebiz.chinalife.bean;

/**
 * 保费试算页面的一个险种：保额、是否投保、不计免赔、算出的保费。
 */
public class CustomRisk {

	private String riskCode;
	private String riskName;
	/** 保额（或选项的值），随请求发送 */
	private String amnt = "";
	/** 列表上显示的保额 */
	private String amntName = "";
	/** 选择项的代码，null 时发送 amnt */
	private String selectCode;
	private int selectIndex;
	/**
	 * unitAmount, quantity and rate start as null, unlike amnt and amntName, which start as "".
	 */
	private String unitAmount;
	private String quantity;
	private String rate;
	/**
	 * Defaults to false, so a new risk counts as not insured until setIsInsured(true) runs.
	 */
	private boolean isInsured;
	/** 套餐里带的不计免赔标志 */
	private boolean isExtra;
	/** 对应的不计免赔勾选框位置，-1 表示没有 */
	private int checkIndex = -1;
	/** 点击时弹出保额选择 */
	private boolean canClick;
	/** 保额选择项是代码加名称（如玻璃类型），不是金额 */
	private boolean isSelect;
	/** 算出的保费，没有算过为 null */
	private Double premium;

	/**
	 * Leaves canClick and isSelect false, and since they have no setters they stay false for an
	 * object built this way.
	 */
	public CustomRisk() {
	}

	public CustomRisk(String riskCode, String riskName, boolean canClick, boolean isSelect) {
		this.riskCode = riskCode;
		this.riskName = riskName;
		this.canClick = canClick;
		this.isSelect = isSelect;
	}

	public String getRiskCode() {
		return riskCode;
	}

	public void setRiskCode(String riskCode) {
		this.riskCode = riskCode;
	}

	public String getRiskName() {
		return riskName;
	}

	public void setRiskName(String riskName) {
		this.riskName = riskName;
	}

	public String getAmnt() {
		return amnt;
	}

	public void setAmnt(String amnt) {
		this.amnt = amnt;
	}

	public String getAmntName() {
		return amntName;
	}

	public void setAmntName(String amntName) {
		this.amntName = amntName;
	}

	public String getSelectCode() {
		return selectCode;
	}

	public void setSelectCode(String selectCode) {
		this.selectCode = selectCode;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	public String getUnitAmount() {
		return unitAmount;
	}

	public void setUnitAmount(String unitAmount) {
		this.unitAmount = unitAmount;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public boolean isInsured() {
		return isInsured;
	}

	public void setIsInsured(boolean isInsured) {
		this.isInsured = isInsured;
	}

	public boolean isExtra() {
		return isExtra;
	}

	public void setIsExtra(boolean isExtra) {
		this.isExtra = isExtra;
	}

	/**
	 * 不计免赔标志："1" 是，"0" 否
	 */
	public String getExtraFlag() {
		// For example, isExtra true yields "1" and false yields "0", never null.
		return isExtra ? "1" : "0";
	}

	public int getCheckIndex() {
		return checkIndex;
	}

	public void setCheckIndex(int checkIndex) {
		this.checkIndex = checkIndex;
	}

	public boolean canClick() {
		return canClick;
	}

	public boolean isSelect() {
		return isSelect;
	}

	/**
	 * Returns null until setPremium has run, so unboxing it without a check throws
	 * NullPointerException.
	 */
	public Double getPremium() {
		return premium;
	}

	/**
	 * The primitive argument is boxed into the Double field, so once set, the premium cannot be
	 * put back to null.
	 */
	public void setPremium(double premium) {
		this.premium = premium;
	}
}
