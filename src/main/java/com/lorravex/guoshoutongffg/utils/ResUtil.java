/*
 * Static helpers: a null-or-empty string test, and lookups of system services from a Context.
 */
package com.lorravex.guoshoutongffg.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * 资源管理类
 */
public class ResUtil {

	/**
	 * 返回true表示result为空; 返回false表示result不为空
	 * 
	 * @param result
	 * @return
	 */
	public static boolean isEmpty(String result) {
		// Only null and "" count as empty; a blank string such as " " returns false.
		return result == null || "".equals(result);
	}

	/**
	 * 获取屏幕信息
	 * 
	 * @param context
	 * @return
	 */
	public static WindowManager getScreenSize(Context context) {

		// Returns the WindowManager itself rather than a size; callers read the display from it.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		return wm;
	}

	/**
	 * 解析xml布局
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static View getView(Context context, int id) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the view is not attached anywhere.
		View view = inflater.inflate(id, null, false);
		return view;
	}

}
