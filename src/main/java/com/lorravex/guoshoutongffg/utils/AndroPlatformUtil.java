/*
 * Reads the device id from TelephonyManager and turns both a null id and a missing permission into
 * "".
 */
package com.lorravex.guoshoutongffg.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备信息工具类
 */
public class AndroPlatformUtil {

	/**
	 * 设备 IMEI；无权限或取不到时为 ""
	 */
	public static String getDeviceIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}
}
