/*
 * Serializable paging request bean holding a policy number, a type, a page number and a page size,
 * all as strings.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

public class PolicyReqKey2 implements Serializable {
	private String policyNo;// 保单号
	private String cellType;// 刷保单类型
	private String page;// 页码
	/**
	 * Page size starts as the text 10, so a request built without calling setPageCount still
	 * carries a size, while page itself starts as null.
	 */
	private String pageCount = "10";// 页面展示

	public String getCellType() {
		return cellType;
	}

	public void setCellType(String cellType) {
		this.cellType = cellType;
	}

	public String getPage() {
		return page;
	}

	public String getPolicyNo() {
		return policyNo;
	}

	public void setPolicyNo(String policyNo) {
		this.policyNo = policyNo;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

}
