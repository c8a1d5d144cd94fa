/*
 * One product with getters only, so values enter only through field-level filling, and any absent
 * field stays null. The getter for pName is spelled getpName. If picUrl is passed to
 * ImageUtil.loadImage, a null or empty value shows that call's error image.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

/**
 * 产品
 */
public class Product implements Serializable {
	private String pName;// 产品名称
	private String des;// 产品详情（HTML）
	private String riskCode;// 险种
	private String isHtml;// 1=原生投保
	private String isHtmlUrl;// 投保页地址
	private String picUrl;// 图片地址
	private String productIntru;// 产品简介

	public String getpName() {
		return pName;
	}

	public String getDes() {
		return des;
	}

	public String getRiskCode() {
		return riskCode;
	}

	public String getIsHtml() {
		return isHtml;
	}

	public String getIsHtmlUrl() {
		return isHtmlUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getProductIntru() {
		return productIntru;
	}
}
