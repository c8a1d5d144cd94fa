/*
 * One client's full record as 21 Strings with getters only and no setters, so values come in only
 * through field-level filling and are never changed here. Every value, including height, weight
 * and average income, stays text exactly as received, and any field absent from the source stays
 * null. Names mix snake_case and camelCase, so renaming a field changes which source key fills it.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

/**
 * 客户详情
 */
public class ClientDetail implements Serializable {
	private String userName;// 姓名
	private String sex;// 性别
	private String birthday_date;// 出生日期
	private String nation_name;// 民族
	private String cnty_name;// 国籍
	private String cardType;// 证件类别
	private String cardNumber;// 证件号
	private String company_name;// 工作单位
	private String height;// 身高
	private String weight;// 体重
	private String marriage_stat;// 婚姻状态
	private String avg_earning;// 平均收入
	/**
	 * The two addresses, the two personal phones and the two work phones are separate fields
	 * rather than lists, so each one may be null on its own.
	 */
	private String address;// 住址1
	private String address2;// 住址2
	private String cust_post_code;// 邮编
	private String phone;// 联系电话1
	private String phone2;// 联系电话2
	private String cust_tel1;// 单位电话1
	private String cust_tel2;// 单位电话2
	/**
	 * Held as received text; nothing here maps it to words.
	 */
	private String star_level;// 信用等级
	private String userCode;// 客户编号

	public String getUserName() {
		return userName;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday_date() {
		return birthday_date;
	}

	public String getNation_name() {
		return nation_name;
	}

	public String getCnty_name() {
		return cnty_name;
	}

	public String getCardType() {
		return cardType;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public String getCompany_name() {
		return company_name;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getMarriage_stat() {
		return marriage_stat;
	}

	public String getAvg_earning() {
		return avg_earning;
	}

	public String getAddress() {
		return address;
	}

	public String getAddress2() {
		return address2;
	}

	public String getCust_post_code() {
		return cust_post_code;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhone2() {
		return phone2;
	}

	public String getCust_tel1() {
		return cust_tel1;
	}

	public String getCust_tel2() {
		return cust_tel2;
	}

	public String getStar_level() {
		return star_level;
	}

	public String getUserCode() {
		return userCode;
	}
}
