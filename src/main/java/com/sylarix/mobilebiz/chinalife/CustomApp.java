package com.sylarix.mobilebiz.chinalife;

import android.app.Activity;

import com.sylarix.mobilebiz.chinalife.bean.CustomInfo;

import java.util.UUID;

/**
 * 车险插件的全局状态。宿主的 Application 是 MyApplication，所以这里只用静态初始值。
 */
public class CustomApp {

	/** 生产环境服务地址 (ServerType "0") */
	public static final String SERVER_PRODUCTION = "http://carins.insurer.example/mobilebiz/MobileServlet";
	/** 测试环境服务地址 (ServerType "1") */
	public static final String SERVER_TEST = "http://carins-test.insurer.example/mobilebiz/MobileServlet";
	/** 预生产环境服务地址 (ServerType "2") */
	public static final String SERVER_PRE = "http://carins-pre.insurer.example/mobilebiz/MobileServlet";

	/** 调用插件的宿主页面，支付完成后回到这里 */
	public static Activity activity;
	/** 测试环境 */
	public static boolean testFlag = false;
	/** 预生产环境 */
	public static boolean preProduce = false;
	/** 整个投保流程的缓存 */
	public static CustomInfo customInfo = new CustomInfo();
	/** "Y" 企业版 (ENT)，其它为个人版 (CUS) */
	public static String enterprise = "Y";
	/** 插件版本号 */
	public static String appversion = "1.0";
	/** 构建时间 */
	public static String buildTime = "20240101";
	/** 设备标识，随影像、签名上传；进程启动时生成 */
	public static String udid = UUID.randomUUID().toString().replace("-", "");
}
