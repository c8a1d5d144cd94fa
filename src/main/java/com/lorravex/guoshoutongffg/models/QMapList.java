/*
 * Serializable bean for one map location entry with nine string fields: name, phone, address,
 * service text, star rating, coordinates, map level and opening hours, each with plain accessors.
 */
package com.lorravex.guoshoutongffg.models;

import java.io.Serializable;

public class QMapList implements Serializable {
	private String comName;// 名称
	private String phone;// 电话
	private String address;// 地址
	private String netWorkFunction;// 服务
	/**
	 * The star rating is kept as a string code. The documented range is not checked, so
	 * out-of-range text is stored as given.
	 */
	private String netWorkStar;//（1=一星，2=二星，3=三星，4=四星，5=五星，6=六星,7=七星）
	/**
	 * Coordinates stay as strings, so plotting them means parsing each to a number first; a null
	 * or blank value fails at that step.
	 */
	private String latitude;// 纬度
	private String LEVEL;// 地图等级
	private String longTitude;// 经度
	private String workTime;// 运营时间

	public String getNetWorkStar() {
		return netWorkStar;
	}

	public void setNetWorkStar(String netWorkStar) {
		this.netWorkStar = netWorkStar;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNetWorkFunction() {
		return netWorkFunction;
	}

	public void setNetWorkFunction(String netWorkFunction) {
		this.netWorkFunction = netWorkFunction;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongTitude() {
		return longTitude;
	}

	public void setLongTitude(String longTitude) {
		this.longTitude = longTitude;
	}

	public String getWorkTime() {
		return workTime;
	}

	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}

	/**
	 * The uppercase field gives the bean property name LEVEL. The setter parameter lEVEL differs
	 * in case, so the unqualified assignment still targets the field.
	 */
	public String getLEVEL() 
	{
		return LEVEL;
	}

	public void setLEVEL(String lEVEL) 
	{
		LEVEL = lEVEL;
	}
}
