/*
 * Reads this app's own version code and version name from PackageManager, falling back to 0 and
 * "", and starts the system installer for an apk file at a given path.
 */
package com.lorravex.guoshoutongffg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 应用版本与安装工具类
 */
public class AppUtil {

	/**
	 * 内部版本号（versionCode），取不到时为 0
	 */
	public static int getInnerVersion(Context context) {
		try {
			// Flags 0 ask only for basic package info, which already holds versionCode and
			// versionName.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 外部版本号（versionName），取不到时为 ""
	 */
	public static String getOutterVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 安装下载好的 apk
	 */
	public static void installApk(Activity activity, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The apk MIME type is what routes this ACTION_VIEW intent to the package installer.
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK starts the installer in a task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
