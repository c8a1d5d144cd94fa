/*
 * Parameters for a page of products, four Strings. Only insureType has a getter, so it is the one
 * value that can be read back after it is set.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

/**
 * 产品列表请求
 */
public class ProductReq implements Serializable {
	private String page;// 页码
	private String insureType;// 险种
	private String feiGaiFlag;// 费改标志
	private String type;// 栏目险种

	public void setPage(String page) {
		this.page = page;
	}

	public String getInsureType() {
		return insureType;
	}

	public void setInsureType(String insureType) {
		this.insureType = insureType;
	}

	public void setFeiGaiFlag(String feiGaiFlag) {
		this.feiGaiFlag = feiGaiFlag;
	}

	public void setType(String type) {
		this.type = type;
	}
}
