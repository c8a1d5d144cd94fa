/*
 * Parameters for one page of the message list of an organisation and business unit, five Strings
 * with setters only. status is the text "1" or "0", not a boolean, and time is likewise sent as
 * text.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

/**
 * 消息列表请求
 */
public class MessageListReq implements Serializable {
	private String orgnum;// 机构编号
	private String status;// 1=刷新 0=更早
	private String page;// 页码
	private String businessType;// 业务单元
	private String time;// 时间锚点

	public void setOrgnum(String orgnum) {
		this.orgnum = orgnum;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
