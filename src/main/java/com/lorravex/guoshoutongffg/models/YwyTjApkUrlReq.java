/*
 * Serializable request whose platform string starts with a preset different from UpdateReq's and
 * can be replaced through its setter.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

public class YwyTjApkUrlReq implements Serializable 
{
	private String platForm="A";

	public String getPlatForm() {
		return platForm;
	}

	public void setPlatForm(String platForm) {
		this.platForm = platForm;
	}

}
