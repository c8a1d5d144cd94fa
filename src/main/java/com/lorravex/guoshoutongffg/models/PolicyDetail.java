/*
 * Serializable detail record for one policy, made of twenty-two string fields, each with a getter
 * and setter that pass the reference through unchanged. Dates, amounts and codes all stay as text,
 * so any parsing, formatting or arithmetic is left to the caller. No field is required or
 * validated, and any field left unset reads back as null. Field names mix camel case and
 * underscore styles, and each accessor pair follows its own field's spelling.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

public class PolicyDetail implements Serializable 
{
	private String policyNo;// 保单号
	private String riskCode;// 险种代码
	private String riskName;//险种名称
	/**
	 * The vehicle fields sit beside the policy fields. Both kinds are optional and read back as
	 * null when they are never set.
	 */
	private String licenseNo;//车牌号
	private String carOwner;//车主姓名
	private String mr_type;// 累积分红类型
	private String cntr_stat;// 保单状态
	private String cntr_term_cause;// 解约原因
	/**
	 * Dates are held as raw strings with no enforced format. Sorting them as text gives date order
	 * only if every value shares one fixed-width layout.
	 */
	private String cntr_term_date;// 解约日期
	private String sign_date;//签单日期
	private String startDate;//生效日期
	private String cntr_expiry_date;//满期日期
	private String moneyin_itrvl;//缴费方式
	private String phr_id;// 险种名称
	private String insur_dur;// 年期
	private String moneyin_dur;// 交费年期
	/**
	 * Amount and premium are strings, so totals need parsing first. A blank or non-numeric value
	 * would fail at that parse, not when it is stored here.
	 */
	private String amount;// 保额
	private String premium;// 保费
	private String endDate;// 缴费止期
	private String cv_for_prem_flag;// 累积分红类型
	private String insureName;//投保人
	private String policyUser;//被保险人
	
	
	public String getPolicyNo() 
	{
		return policyNo;
	}
	public void setPolicyNo(String policyNo) 
	{
		this.policyNo = policyNo;
	}
	public String getRiskCode() 
	{
		return riskCode;
	}
	public void setRiskCode(String riskCode) 
	{
		this.riskCode = riskCode;
	}
	/**
	 * The getter and setter for riskName are split apart by the vehicle accessors, but the pair
	 * still reads and writes the same field.
	 */
	public String getRiskName() 
	{
		return riskName;
	}
	public String getCarOwner() {
		return carOwner;
	}
	public void setCarOwner(String carOwner) {
		this.carOwner = carOwner;
	}
	public String getLicenseNo() {
		return licenseNo;
	}
	public void setLicenseNo(String licenseNo) {
		this.licenseNo = licenseNo;
	}
	public void setRiskName(String riskName) 
	{
		this.riskName = riskName;
	}
	/**
	 * Underscore accessors such as getMr_type keep the field spelling, so the JavaBeans property
	 * names derived from them keep the underscores as well, for example mr_type.
	 */
	public String getMr_type() 
	{
		return mr_type;
	}
	public void setMr_type(String mr_type) 
	{
		this.mr_type = mr_type;
	}
	public String getCntr_stat() 
	{
		return cntr_stat;
	}
	public void setCntr_stat(String cntr_stat) 
	{
		this.cntr_stat = cntr_stat;
	}
	public String getCntr_term_cause() 
	{
		return cntr_term_cause;
	}
	public void setCntr_term_cause(String cntr_term_cause) 
	{
		this.cntr_term_cause = cntr_term_cause;
	}
	public String getCntr_term_date() 
	{
		return cntr_term_date;
	}
	public void setCntr_term_date(String cntr_term_date) 
	{
		this.cntr_term_date = cntr_term_date;
	}
	public String getSign_date() 
	{
		return sign_date;
	}
	public void setSign_date(String sign_date) 
	{
		this.sign_date = sign_date;
	}
	public String getStartDate() 
	{
		return startDate;
	}
	public void setStartDate(String startDate) 
	{
		this.startDate = startDate;
	}
	public String getCntr_expiry_date() 
	{
		return cntr_expiry_date;
	}
	public void setCntr_expiry_date(String cntr_expiry_date) 
	{
		this.cntr_expiry_date = cntr_expiry_date;
	}
	public String getMoneyin_itrvl() 
	{
		return moneyin_itrvl;
	}
	public void setMoneyin_itrvl(String moneyin_itrvl) 
	{
		this.moneyin_itrvl = moneyin_itrvl;
	}
	public String getPhr_id() 
	{
		return phr_id;
	}
	public void setPhr_id(String phr_id) 
	{
		this.phr_id = phr_id;
	}
	public String getInsur_dur() 
	{
		return insur_dur;
	}
	public void setInsur_dur(String insur_dur) 
	{
		this.insur_dur = insur_dur;
	}
	public String getMoneyin_dur() 
	{
		return moneyin_dur;
	}
	public void setMoneyin_dur(String moneyin_dur) 
	{
		this.moneyin_dur = moneyin_dur;
	}
	public String getAmount() 
	{
		return amount;
	}
	public void setAmount(String amount) 
	{
		this.amount = amount;
	}
	public String getPremium() 
	{
		return premium;
	}
	public void setPremium(String premium) 
	{
		this.premium = premium;
	}
	public String getEndDate() 
	{
		return endDate;
	}
	public void setEndDate(String endDate) 
	{
		this.endDate = endDate;
	}
	public String getCv_for_prem_flag() 
	{
		return cv_for_prem_flag;
	}
	public void setCv_for_prem_flag(String cv_for_prem_flag) 
	{
		this.cv_for_prem_flag = cv_for_prem_flag;
	}
	public String getInsureName() 
	{
		return insureName;
	}
	public void setInsureName(String insureName) 
	{
		this.insureName = insureName;
	}
	public String getPolicyUser()
	{
		return policyUser;
	}
	public void setPolicyUser(String policyUser) 
	{
		this.policyUser = policyUser;
	}
}
