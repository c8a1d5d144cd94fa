/*
 * The logged-in user's organisation number, organisation name and name, with getters only, so
 * values enter only through field-level filling.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class UserInfo implements Serializable {
	private String orgnum;// 机构编号
	private String orgname;// 机构名称
	private String name;// 姓名

	public String getOrgnum() {
		return orgnum;
	}

	public String getOrgname() {
		return orgname;
	}

	public String getName() {
		return name;
	}
}
