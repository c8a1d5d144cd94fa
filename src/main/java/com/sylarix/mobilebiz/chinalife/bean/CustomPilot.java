/*
 * Holds one named driver and converts it to and from a JSON object. getjson and parser use the
 * same six keys, so an object written by getjson reads back to the same field values. Fields start
 * as "", so an untouched pilot still writes every key.
 */
package com.sylarix.mobilebiz.chinalife.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指定驾驶员：姓名、性别、身份证号、驾驶证号、初次领证日期、第几驾驶员。
 */
public class CustomPilot {

	private String driverName = "";
	private String sex = "";
	private String identifyNumber = "";
	private String drivingLicenseNo = "";
	private String acceptLicenseDate = "";
	/** 第几驾驶员："1"、"2"、"3" */
	private String carDriverFlag = "";

	/**
	 * 由 getjson 的结果还原，json 为 null 时返回 null
	 */
	public static CustomPilot parser(JSONObject json) {
		if (json == null) {
			return null;
		}
		CustomPilot pilot = new CustomPilot();
		// optString returns "" for a missing key, so a partial object gives a pilot with empty
		// fields rather than an error.
		pilot.driverName = json.optString("DriverName");
		pilot.sex = json.optString("Sex");
		pilot.identifyNumber = json.optString("IdentifyNumber");
		pilot.drivingLicenseNo = json.optString("DrivingLicenseNo");
		pilot.acceptLicenseDate = json.optString("AcceptLicenseDate");
		pilot.carDriverFlag = json.optString("CarDriverFlag");
		return pilot;
	}

	/**
	 * 套餐查询请求里的一项 CarDriverData
	 */
	public JSONObject getjson() throws JSONException {
		// If a setter stored null, org.json's put drops that key instead of writing it, and parser
		// then reads it back as "".
		JSONObject json = new JSONObject();
		json.put("DriverName", driverName);
		json.put("Sex", sex);
		json.put("IdentifyNumber", identifyNumber);
		json.put("DrivingLicenseNo", drivingLicenseNo);
		json.put("AcceptLicenseDate", acceptLicenseDate);
		json.put("CarDriverFlag", carDriverFlag);
		return json;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getIdentifyNumber() {
		return identifyNumber;
	}

	public void setIdentifyNumber(String identifyNumber) {
		this.identifyNumber = identifyNumber;
	}

	public String getDrivingLicenseNo() {
		return drivingLicenseNo;
	}

	public void setDrivingLicenseNo(String drivingLicenseNo) {
		this.drivingLicenseNo = drivingLicenseNo;
	}

	public String getAcceptLicenseDate() {
		return acceptLicenseDate;
	}

	public void setAcceptLicenseDate(String acceptLicenseDate) {
		this.acceptLicenseDate = acceptLicenseDate;
	}

	/**
	 * carDriverFlag has no getter; it leaves the object only through getjson.
	 */
	public void setCarDriverFlag(String carDriverFlag) {
		this.carDriverFlag = carDriverFlag;
	}
}
