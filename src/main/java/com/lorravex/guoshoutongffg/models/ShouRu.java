/*
 * Serializable result bean holding counts, a premium total, period markers, query metadata and a
 * nested list of PolicyList rows. Every field is a string or a list behind accessors that do no
 * validation, so numeric values such as counts and totals must be parsed by the caller. Its fields
 * and accessors match Yeji one for one, but the two classes share no supertype, so code handling
 * both must treat them separately.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;
import java.util.List;

public class ShouRu implements Serializable
{

	private String na_count;// 新单首次猜保人数	
	private String month_num;//月计数标示符
	private String count;// 承保人
	private String sumValue;// 保费总和
	private String riskCode;// 险种
	/**
	 * The query type codes are only documented; any string is accepted.
	 */
	private String type;// 查询类型 1=个人标准保费，2=新单期交保费
	private String quarter_num;//达值 季度
	private String year_num;//达值 年度
	private String x_sys_src;// 查询来源 0=管家通 1=客户版
	private String sales_code;// 要查询人员的usNo

	/**
	 * The setter keeps the list reference it is given. The list starts as null, so callers should
	 * check before iterating.
	 */
	private List<PolicyList> policyList;

	public String getX_sys_src() {
		return x_sys_src;
	}

	public void setX_sys_src(String x_sys_src) {
		this.x_sys_src = x_sys_src;
	}

	public String getSales_code() {
		return sales_code;
	}

	public void setSales_code(String sales_code) {
		this.sales_code = sales_code;
	}

	public String getYear_num() {
		return year_num;
	}

	public void setYear_num(String year_num) {
		this.year_num = year_num;
	}

	public String getQuarter_num() {
		return quarter_num;
	}

	public void setQuarter_num(String quarter_num) {
		this.quarter_num = quarter_num;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNa_count() {
		return na_count;
	}

	public void setNa_count(String na_count) {
		this.na_count = na_count;
	}

	public String getMonth_num() {
		return month_num;
	}

	public void setMonth_num(String month_num) {
		this.month_num = month_num;
	}

	public String getRiskCode() {
		return riskCode;
	}

	public void setRiskCode(String riskCode) {
		this.riskCode = riskCode;
	}

	public void setSumValue(String sumValue) {
		this.sumValue = sumValue;
	}

	public String getSumValue() {
		return sumValue;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCount() {
		return count;
	}

	public void setPolicyList(List<PolicyList> policyList) {
		this.policyList = policyList;
	}

	public List<PolicyList> getPolicyList() {
		return policyList;
	}

}
