/*
 * Parameters of a client keyword search, seven Strings with setters and no getters. It has the
 * same fields as PolicyReqKey, except that it carries pageCount, the rows per page, where
 * PolicyReqKey carries childRiskCode. Page number and row count both go as text.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

/**
 * 客户关键字搜索请求
 */
public class ClientReqKey implements Serializable {
	private String cellType;// 业务单元
	private String searchKey;// 关键字
	private String page;// 页码
	private String pageCount;// 每页条数
	private String userId;// 用户编号
	private String orgnum;// 机构编号
	private String searchType;// 搜索类型

	public void setCellType(String cellType) {
		this.cellType = cellType;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOrgnum(String orgnum) {
		this.orgnum = orgnum;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}
}
