/*
 * Gives quick user feedback: a short Toast message, or a sideways shake of a view.
 */
package com.lorravex.guoshoutongffg.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

/**
 * 提示工具类
 */
public class ToastUtils {

	/**
	 * 显示短提示
	 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 左右抖动控件，提示该项未填写
	 */
	public static void showShake(Context context, View view) {
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		// CycleInterpolator(7) swings the view between -10 and +10 px seven times over the 700 ms,
		// about 100 ms per cycle.
		shake.setInterpolator(new CycleInterpolator(7));
		shake.setDuration(700);
		view.startAnimation(shake);
	}
}
