/*
 * Parameters of a policy keyword search, seven Strings with setters only. Its fields match
 * ClientReqKey's, except that childRiskCode takes the place of pageCount, so this request has no
 * page-size field.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

/**
 * 保单关键字搜索请求
 */
public class PolicyReqKey implements Serializable {
	private String cellType;// 业务单元
	private String searchKey;// 关键字
	private String userId;// 用户编号
	private String orgnum;// 机构编号
	private String page;// 页码
	private String childRiskCode;// 子险种
	private String searchType;// 搜索类型

	public void setCellType(String cellType) {
		this.cellType = cellType;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOrgnum(String orgnum) {
		this.orgnum = orgnum;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setChildRiskCode(String childRiskCode) {
		this.childRiskCode = childRiskCode;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}
}
