/*
 * Serializable login response bean holding a string result code, an error text and a list of
 * Message entries, each exposed through plain getters and setters with no checks.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;
import java.util.List;

public class LoginRsp implements Serializable {
	/**
	 * The code is kept as a String, so callers compare it as text rather than as a number.
	 */
	private String rspCode;// 0成功 1失败 2异地登录
	private String errContent;// 错误 描述
	private List<Message> mesList;

	public String getRspCode() {
		return rspCode;
	}

	public void setRspCode(String rspCode) {
		this.rspCode = rspCode;
	}

	public String getErrContent() {
		return errContent;
	}

	public void setErrContent(String errContent) {
		this.errContent = errContent;
	}

	public List<Message> getMesList() {
		return mesList;
	}

	public void setMesList(List<Message> mesList) {
		this.mesList = mesList;
	}

}
