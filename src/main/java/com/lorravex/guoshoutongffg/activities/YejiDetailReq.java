/*
 * Holds the parameters of a 业绩/收入明细 query as eleven Strings with setters and no getters, so values
 * are read back only by field access. Gson, for example, would use these names, underscores
 * included, as JSON keys and by default would leave unset null fields out. queryType and type are
 * separate fields with separate keys, although both are labelled 查询类型.
 */
package com.lorravex.guoshoutongffg.activities;

import java.io.Serializable;

/**
 * 业绩/收入明细请求
 */
public class YejiDetailReq implements Serializable {
	private String queryType;// 查询类型
	private String page;// 页码
	private String riskCode;// 险种
	private String userCode;// 用户编号
	private String x_sys_src;// 查询来源
	private String sales_code;// 人员编号
	/**
	 * Year, quarter and month numbers are passed as text, not as ints.
	 */
	private String year_num;// 年度
	private String quarter_num;// 季度
	private String type;// 查询类型
	private String na_count;// 新单人数
	private String month_num;// 月计数

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setRiskCode(String riskCode) {
		this.riskCode = riskCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setX_sys_src(String x_sys_src) {
		this.x_sys_src = x_sys_src;
	}

	public void setSales_code(String sales_code) {
		this.sales_code = sales_code;
	}

	public void setYear_num(String year_num) {
		this.year_num = year_num;
	}

	public void setQuarter_num(String quarter_num) {
		this.quarter_num = quarter_num;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setNa_count(String na_count) {
		this.na_count = na_count;
	}

	public void setMonth_num(String month_num) {
		this.month_num = month_num;
	}
}
