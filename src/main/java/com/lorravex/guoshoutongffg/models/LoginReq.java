/*
 * Login parameters. userType is the only field with a getter, so it is the one value that can be
 * read back after it is set.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

/**
 * 登录请求
 */
public class LoginReq implements Serializable {
	private String userType;// 业务单元
	private String userId;// 用户编号
	private String passWord;// 密码
	private String imei;// 设备号

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
