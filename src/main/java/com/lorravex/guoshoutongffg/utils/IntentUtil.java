/*
 * Thin wrappers for opening and closing screens. The plain form builds an explicit Intent to the
 * given class, while the data form starts an Intent the caller has already built with its target
 * and extras.
 */
package com.lorravex.guoshoutongffg.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 界面跳转工具类
 */
public class IntentUtil {

	/**
	 * 打开新界面
	 */
	public static void startNewActivity(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	/**
	 * 带数据打开新界面
	 */
	public static void startNewActivityWithData(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}

	/**
	 * 关闭界面
	 */
	public static void finishActivity(Activity activity) {
		activity.finish();
	}
}
