package com.lorravex.guoshoutongffg.utils;

import com.google.gson.Gson;

/**
 * JSON 转换工具类（Gson，按字段转换）
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	/**
	 * 对象转 JSON 字符串；null 转为 "null"
	 */
	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * JSON 字符串转对象
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
