/*
 * Parameters for a page of policies under a column, nine Strings with setters only. orgnum,
 * orgname and name use the same names as UserInfo's fields, so a logged-in user's values can be
 * copied across getter to setter. ClientReq2 inherits all nine fields, kindCode and childRiskCode
 * included, and they stay null when unset.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

/**
 * 保单列表请求（按栏目）
 */
public class PolicyReq2 implements Serializable {
	private String userId;// 用户编号
	private String orgnum;// 机构编号
	private String orgname;// 机构名称
	private String name;// 姓名
	private String riskCode;// 险种
	private String state;// 保单状态
	private String page;// 页码
	private String kindCode;// 栏目险种
	private String childRiskCode;// 子险种

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOrgnum(String orgnum) {
		this.orgnum = orgnum;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRiskCode(String riskCode) {
		this.riskCode = riskCode;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setKindCode(String kindCode) {
		this.kindCode = kindCode;
	}

	public void setChildRiskCode(String childRiskCode) {
		this.childRiskCode = childRiskCode;
	}
}
