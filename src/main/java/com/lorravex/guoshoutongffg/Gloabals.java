/*
 * Holds the app's shared constants: the server host without scheme, database name and version,
 * directory names, user-facing status and error messages, and the SharedPreferences file name with
 * the keys stored inside it.
 */
package com.lorravex.guoshoutongffg;

public class Gloabals {
	/**
	 * 不带http://前缀的域名
	 */
	public static final String HOST = "m.insurer.example";
	/**
	 * The only non-final field here; it starts as null.
	 */
	public static String D2_URL = null;
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "GST";
	public static final String ROOT = "/gstphone";
	public static final String APP_DIR = "GST02";
	public static final String NETWORK_ERROR = "网络连接异常，请检查网络";
	public static final String ERROR = "请求失败";
	public static final String AGAIN = "再按一次退出";
	public static final String LOGINNING = "登录中...";
	public static final String LOADING = "数据加载中...";
	public static final String UPDATING = "版本检测中";
	public static final String DEVELOPER_EMAIL = "developer@mail.example";

	public static final String BEIJING_TIME = "http://www.bjtime.cn";
	public final static String TYPE = "cell";
	/**
	 * SHARED_PRE names the preferences file, and TYPE, USER_ID, USER_PASS and IS_FRIST are keys
	 * inside it that MyApplication reads and writes.
	 */
	public final static String SHARED_PRE = "GST";
	public final static String USER_ID = "userId";
	public final static String USER_PASS = "pass";
	public final static String IS_FRIST = "isFrist";
}
