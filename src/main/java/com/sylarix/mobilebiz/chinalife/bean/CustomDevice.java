/*
 * Holds one added vehicle device as five strings, each "" by default. It travels between
 * components as a Parcelable, with writeToParcel and the private Parcel constructor handling the
 * fields in the same order. getJson turns it into the JSON object a request sends.
 */
package com.sylarix.mobilebiz.chinalife.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆的一件新增设备：名称、数量、购置价、购买日期、实际价值。
 */
public class CustomDevice implements Parcelable {

	private String deviceName = "";
	private String quantity = "";
	private String purchasePrice = "";
	private String buyDate = "";
	private String actualValue = "";

	public CustomDevice() {
	}

	/**
	 * Parcel reads are positional, so this order must match writeToParcel exactly; reordering one
	 * side swaps values between fields.
	 */
	private CustomDevice(Parcel in) {
		deviceName = in.readString();
		quantity = in.readString();
		purchasePrice = in.readString();
		buyDate = in.readString();
		actualValue = in.readString();
	}

	/**
	 * Android looks up this public static field named CREATOR to rebuild single objects and arrays
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<CustomDevice> CREATOR = new Parcelable.Creator<CustomDevice>() {
		@Override
		public CustomDevice createFromParcel(Parcel in) {
			return new CustomDevice(in);
		}

		@Override
		public CustomDevice[] newArray(int size) {
			return new CustomDevice[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 because the parcel holds only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(deviceName);
		dest.writeString(quantity);
		dest.writeString(purchasePrice);
		dest.writeString(buyDate);
		dest.writeString(actualValue);
	}

	/**
	 * 套餐查询请求里的一项 CarDeviceData
	 */
	public JSONObject getJson() throws JSONException {
		// JSONObject.put with a null value removes the key. A field set to null is therefore
		// missing from the object rather than sent empty.
		JSONObject json = new JSONObject();
		json.put("DeviceName", deviceName);
		json.put("Quantity", quantity);
		json.put("PurchasePrice", purchasePrice);
		json.put("BuyDate", buyDate);
		json.put("ActualValue", actualValue);
		return json;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(String purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public String getBuyDate() {
		return buyDate;
	}

	public void setBuyDate(String buyDate) {
		this.buyDate = buyDate;
	}

	public String getActualValue() {
		return actualValue;
	}

	public void setActualValue(String actualValue) {
		this.actualValue = actualValue;
	}
}
