/*
 * Business unit id and name with getters only, so values can arrive only through field-level
 * filling such as Gson or Java deserialization; Xian inherits both fields.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

/**
 * 业务单元
 */
public class Cell implements Serializable {
	private String businessId;// 业务单元编号
	private String businessName;// 业务单元名称

	public String getBusinessId() {
		return businessId;
	}

	public String getBusinessName() {
		return businessName;
	}
}
