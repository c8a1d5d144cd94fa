/*
 * Logs through Log only in debug builds. In a release build the calls do nothing, though callers
 * still build the message string.
 */
package com.lorravex.guoshoutongffg.utils;

import android.util.Log;

import com.lorravex.guoshoutongffg.BuildConfig;

/**
 * 日志工具类，仅调试版输出
 */
public class LogUtil {

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.w(tag, msg);
		}
	}
}
