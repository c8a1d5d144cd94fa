package com.lorravex.guoshoutongffg.models;

/**
 * 保单：a PolicyList row with its start date.
 */
public class Policy extends PolicyList {
	private String startDate;// 生效日期

	public String getStartDate() {
		return startDate;
	}
}
