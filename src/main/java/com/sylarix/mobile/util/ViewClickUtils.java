package com.sylarix.mobile.util;

import android.os.SystemClock;

/**
 * Guards buttons against double taps.
 */
public class ViewClickUtils {

	private static final long INTERVAL = 800;
	private static long lastClickTime;

	/** True when called again within 800 ms of the last accepted click (the click is to be ignored). */
	public static synchronized boolean isFastClick() {
		long now = SystemClock.elapsedRealtime();
		if (lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < INTERVAL) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
