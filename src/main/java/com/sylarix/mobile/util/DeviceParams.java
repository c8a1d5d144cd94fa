package com.sylarix.mobile.util;

import android.content.Context;

/**
 * Screen measures of the device.
 */
public class DeviceParams {

	/** Screen width in pixels. */
	public static int screenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
