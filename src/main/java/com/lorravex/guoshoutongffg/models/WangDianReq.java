/*
 * Parameters of a branch query: type is the text "CX" or "SX", and comCode with deptLevel name an
 * organisation and its level.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

/**
 * 网点查询请求
 */
public class WangDianReq implements Serializable {
	private String type;// CX=财险 SX=寿险
	private String comCode;// 机构代码
	private String deptLevel;// 机构级别

	public void setType(String type) {
		this.type = type;
	}

	public void setComCode(String comCode) {
		this.comCode = comCode;
	}

	public void setDeptLevel(String deptLevel) {
		this.deptLevel = deptLevel;
	}
}
