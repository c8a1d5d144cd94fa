/*
 * One branch area with getters only. code and deptLevel carry the same meanings as WangDianReq's
 * comCode and deptLevel, so a chosen area can feed the next query.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

/**
 * 网点地区
 */
public class WangDian2 implements Serializable {
	private String comName;// 名称
	private String code;// 机构代码
	private String deptLevel;// 机构级别

	public String getComName() {
		return comName;
	}

	public String getCode() {
		return code;
	}

	public String getDeptLevel() {
		return deptLevel;
	}
}
