/*
 * Holds the insured person's details as plain strings, one getter and setter per field, with no
 * checks or conversion. Every field starts as null, so readers must allow for null until the
 * matching setter has run.
 */
package com.sylarix.mobilebiz.chinalife.bean;

/**
 * 被保险人（投保录入控件 CustomInsureInput 的结果）。
 */
public class CustomInsure {

	private String InsuredName;
	/**
	 * The type is stored apart from IdentifyTypeName, and nothing here keeps the two in step, so
	 * whoever sets one should set the other.
	 */
	private String IdentifyType;
	private String IdentifyTypeName;
	private String IdentifyNumber;
	private String Mobile;
	private String Email;
	private String Sex;
	private String Address;
	private String Beneficiary;
	private String CustomType;
	/** "Y" 被保险人就是车主 */
	private String IsCarOwner;

	public String getInsuredName() {
		return InsuredName;
	}

	/**
	 * Setters store the value exactly as given, null and "" included.
	 */
	public void setInsuredName(String InsuredName) {
		this.InsuredName = InsuredName;
	}

	public String getIdentifyType() {
		return IdentifyType;
	}

	public void setIdentifyType(String IdentifyType) {
		this.IdentifyType = IdentifyType;
	}

	public String getIdentifyTypeName() {
		return IdentifyTypeName;
	}

	public void setIdentifyTypeName(String IdentifyTypeName) {
		this.IdentifyTypeName = IdentifyTypeName;
	}

	public String getIdentifyNumber() {
		return IdentifyNumber;
	}

	public void setIdentifyNumber(String IdentifyNumber) {
		this.IdentifyNumber = IdentifyNumber;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String Mobile) {
		this.Mobile = Mobile;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String Email) {
		this.Email = Email;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String Sex) {
		this.Sex = Sex;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String Address) {
		this.Address = Address;
	}

	public String getBeneficiary() {
		return Beneficiary;
	}

	public void setBeneficiary(String Beneficiary) {
		this.Beneficiary = Beneficiary;
	}

	public String getCustomType() {
		return CustomType;
	}

	public void setCustomType(String CustomType) {
		this.CustomType = CustomType;
	}

	/**
	 * Returns the raw string; the field comment gives meaning only to "Y", so compare with "Y"
	 * rather than treating any non-null value as true.
	 */
	public String getIsCarOwner() {
		return IsCarOwner;
	}

	public void setIsCarOwner(String IsCarOwner) {
		this.IsCarOwner = IsCarOwner;
	}
}
