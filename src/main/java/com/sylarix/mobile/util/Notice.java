package com.sylarix.mobile.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Message and confirm dialogs with the title "提示".
 */
public class Notice {

	private static final String TITLE = "提示";

	public static void alert(Context context, String msg) {
		alert(context, msg, null);
	}

	/** An alert whose "确定" runs the listener (null: just closes). */
	public static void alert(Context context, String msg, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(TITLE).setMessage(msg)
				.setPositiveButton("确定", listener).show();
	}

	/** An alert with two buttons of the given texts. */
	public static void alert(Context context, String msg, String positiveText,
			DialogInterface.OnClickListener positive, String negativeText,
			DialogInterface.OnClickListener negative) {
		new AlertDialog.Builder(context).setTitle(TITLE).setMessage(msg)
				.setPositiveButton(positiveText, positive)
				.setNegativeButton(negativeText, negative).show();
	}

	/** An alert that finishes the activity when it is closed with "确定". */
	public static void alertAndFinish(final Activity activity, String msg) {
		new AlertDialog.Builder(activity).setTitle(TITLE).setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).show();
	}

	/** A "确定"/"取消" question; either listener may be null. */
	public static void confirm(Context context, String msg, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		alert(context, msg, "确定", ok, "取消", cancel);
	}
}
