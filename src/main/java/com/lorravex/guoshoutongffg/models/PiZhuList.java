/*
 * Serializable entry bean with three string fields for a user number, a time and postil text.
 * Setters store values unchanged and getters return them.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

/**
 * 批注复核修改列表实体
 */
public class PiZhuList implements Serializable {
	private String usNo;// 业务员号
	private String time;// 回复时间
	private String postil;// 内容

	public String getUsNo() {
		return usNo;
	}

	public void setUsNo(String usNo) {
		this.usNo = usNo;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPostil() {
		return postil;
	}

	public void setPostil(String postil) {
		this.postil = postil;
	}
}
