/*
 * Sums the file sizes under the internal and external cache directories and formats the total, or
 * empties both directories while keeping the directories themselves. The external directory is
 * null when external storage is unavailable, and it then counts as empty.
 */
package com.lorravex.guoshoutongffg.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存工具类：统计并清除应用的缓存目录
 */
public class CacheUtils {

	/**
	 * 缓存大小（内部与外部缓存目录），如 "0.0B"、"1.2KB"、"3.4MB"
	 */
	public static String getCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		return getFormatSize(size);
	}

	/**
	 * 清除缓存目录下的全部文件
	 */
	public static void cleanApplicationData(Context context) {
		deleteFilesIn(context.getCacheDir());
		deleteFilesIn(context.getExternalCacheDir());
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null when the directory cannot be read, and that case counts as 0.
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	private static void deleteFilesIn(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File child : files) {
				// Children are emptied first, so each directory is already empty when delete is
				// called on it.
				deleteFilesIn(child);
				child.delete();
			}
		}
	}

	private static String getFormatSize(double size) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		int unit = 0;
		// 1536 bytes gives 1.5 and "1.5KB". 1048575 bytes stays in KB at 1023.999…, which rounds
		// to "1024.0KB". Sizes beyond TB stay in TB.
		while (size >= 1024 && unit < units.length - 1) {
			size = size / 1024;
			unit++;
		}
		return new BigDecimal(size).setScale(1, RoundingMode.HALF_UP).toPlainString() + units[unit];
	}
}
