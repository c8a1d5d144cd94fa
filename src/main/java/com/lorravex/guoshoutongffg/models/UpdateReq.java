/*
 * Serializable request whose platform string starts with a preset value that the setter can
 * overwrite.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

public class UpdateReq implements Serializable {
	private String platForm = "AFFG";

	public String getPlatForm() {
		return platForm;
	}

	public void setPlatForm(String platForm) {
		this.platForm = platForm;
	}
}
