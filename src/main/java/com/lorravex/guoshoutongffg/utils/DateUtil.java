/*
 * Formats the current moment on a 24-hour clock in the device's default time zone. A new formatter
 * on each call keeps threads from sharing SimpleDateFormat state.
 */
package com.lorravex.guoshoutongffg.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
