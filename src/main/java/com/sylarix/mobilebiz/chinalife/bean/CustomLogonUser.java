/*
 * Keeps the logged-in operator's data in static fields shared by the whole process: init resets
 * them and parser fills them from the login reply. parser leaves LogonUserCode and LogonRole as
 * they were.
 */
package com.sylarix.mobilebiz.chinalife.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前登录的操作员，登录应答 (loginTrad) 解析到这里。
 */
public class CustomLogonUser {

	/** 操作员代码，null 表示还没有登录 */
	public static String LogonUserCode;
	/** 用户角色 */
	public static String LogonRole;
	/** 操作员所在机构代码 */
	public static String Comcode = "";
	/** 省级机构代码 */
	public static String ProvincialCom = "";
	/** 经办人代码 */
	public static String HandlerCode = "";
	/** 归属业务员代码 */
	public static String Handler1Code = "";
	/** 车船税纳税地区代码 */
	public static String CarAreaCode = "";
	/** 车船税纳税地区名称 */
	public static String CarAreaCodeName = "";

	/**
	 * 清空登录信息
	 */
	public static void init() {
		// Back to null, which marks no one logged in; the other fields return to "" rather than
		// null, matching their initial values.
		LogonUserCode = null;
		LogonRole = null;
		Comcode = "";
		ProvincialCom = "";
		HandlerCode = "";
		Handler1Code = "";
		CarAreaCode = "";
		CarAreaCodeName = "";
	}

	/**
	 * 解析登录应答；Comcode 必须有，其余缺省为 ""。
	 */
	public static void parser(JSONObject jsonObject) throws JSONException {
		// getString throws JSONException when Comcode is absent, and it runs first, so such a
		// reply changes no field; the optString calls after it give "" for missing keys.
		Comcode = jsonObject.getString("Comcode");
		ProvincialCom = jsonObject.optString("ProvincialCom");
		HandlerCode = jsonObject.optString("HandlerCode");
		Handler1Code = jsonObject.optString("Handler1Code");
		CarAreaCode = jsonObject.optString("CarAreaCode");
		CarAreaCodeName = jsonObject.optString("CarAreaCodeName");
	}
}
