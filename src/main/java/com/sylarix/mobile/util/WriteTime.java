package com.sylarix.mobile.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Timing log of the plug-in's steps (entry, request, reply, page shown).
 */
public class WriteTime {

	private static final String TAG = "WriteTime";

	public static void writeTime(String text) {
		Log.i(TAG, text);
	}

	/** The current time as "yyyy-MM-dd HH:mm:ss.SSS". */
	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
	}
}
