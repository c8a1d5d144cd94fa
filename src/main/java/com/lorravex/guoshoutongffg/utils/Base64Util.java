/*
 * Encodes a string's UTF-8 bytes as a single Base64 line; with NO_WRAP, "ab" becomes "YWI=" with
 * no line terminator.
 */
package com.lorravex.guoshoutongffg.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 编码工具类
 */
public class Base64Util {

	/**
	 * 字符串按 UTF-8 编码后转 Base64（不换行）
	 */
	public static String encode(String str) {
		return Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}
}
