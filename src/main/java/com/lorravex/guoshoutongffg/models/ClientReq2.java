package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

/**
 * 客户列表请求（含机构）
 */
public class ClientReq2 implements Serializable {
	private String userId;// 用户编号
	private String orgnum;// 机构编号
	private String orgname;// 机构名称
	private String name;// 姓名
	private String riskCode;// 险种
	private String page;// 页码
	private String state;// 状态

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

	public void setPage(String page) {
		this.page = page;
	}

	public void setState(String state) {
		this.state = state;
	}
}
