/*
 * One client as shown in lists and details, with String fields and getters only. It is
 * Serializable, so it can travel between screens in an Intent extra. Field names mix camelCase
 * with upper-case names such as ID_NO, and field-based mapping matches each name exactly, case
 * included. Client adds userType to these fields.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

/**
 * 客户（列表与详情）
 */
public class Client2 implements Serializable {
	private String clientId;// 客户编号
	private String clientName;// 姓名
	private String clientSex;// 性别
	private String clientBirth;// 生日
	private String clientPosition;// 职业
	private String clientPhone;// 电话
	private String riskCode;// 险种
	private String ID_TYPE_NAME;// 证件类型
	private String ID_NO;// 证件号
	private String COMPANY_NAME;// 工作单位
	private String CUST_ID;// 投保人编号

	public String getClientId() {
		return clientId;
	}

	public String getClientName() {
		return clientName;
	}

	public String getClientSex() {
		return clientSex;
	}

	public String getClientBirth() {
		return clientBirth;
	}

	public String getClientPosition() {
		return clientPosition;
	}

	public String getClientPhone() {
		return clientPhone;
	}

	public String getRiskCode() {
		return riskCode;
	}

	public String getID_TYPE_NAME() {
		return ID_TYPE_NAME;
	}

	public String getID_NO() {
		return ID_NO;
	}

	public String getCOMPANY_NAME() {
		return COMPANY_NAME;
	}

	public String getCUST_ID() {
		return CUST_ID;
	}
}
