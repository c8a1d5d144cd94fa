package com.sylarix.mobile.net;

import android.content.Context;
import android.util.Log;

import com.sylarix.mobile.util.FileUtils;
import com.sylarix.mobile.util.JsonUtil;
import com.sylarix.mobilebiz.chinalife.CustomApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the plug-in server: JSON service calls {"Service", "Method", "Params"} posted to
 * MobileServlet, file download and zip upload.
 */
public class HttpClient {

	private static final String TAG = "HttpClient";
	private static final int CONNECT_TIMEOUT = 30 * 1000;
	private static final int READ_TIMEOUT = 60 * 1000;

	/** The MobileServlet of the current environment, set from CustomApp before each request. */
	public static String URL;
	/** Order callback of the current environment (server base + "/mobilebiz/OrderCallback"). */
	public static String ORDER_CALLBACK;

	static {
		configUrl();
	}

	/** Picks the server by CustomApp.testFlag / preProduce (test before pre-production). */
	private static void configUrl() {
		if (CustomApp.testFlag) {
			URL = CustomApp.SERVER_TEST;
		} else if (CustomApp.preProduce) {
			URL = CustomApp.SERVER_PRE;
		} else {
			URL = CustomApp.SERVER_PRODUCTION;
		}
		ORDER_CALLBACK = URL.substring(0, URL.indexOf("/mobilebiz/")) + "/mobilebiz/OrderCallback";
	}

	/**
	 * Calls service/method with string parameters; each row is {key, value}.
	 */
	public static HttpClientResponse getResponse(Context context, String service, String method,
			String[][] kv) {
		JSONObject params = new JSONObject();
		try {
			if (kv != null) {
				for (String[] row : kv) {
					params.put(row[0], row[1] == null ? "" : row[1]);
				}
			}
		} catch (JSONException e) {
			return new HttpClientResponse("请求参数错误：" + e.getMessage());
		}
		return post(service, method, params);
	}

	/**
	 * Calls service/method with parameters given as a map (String, Map, List, JSONObject or
	 * JSONArray values).
	 */
	public static HttpClientResponse getResponse(Context context, String service, String method,
			Map<String, Object> map) {
		JSONObject params;
		try {
			params = JsonUtil.map2json(map);
		} catch (JSONException e) {
			return new HttpClientResponse("请求参数错误：" + e.getMessage());
		}
		return post(service, method, params);
	}

	private static HttpClientResponse post(String service, String method, JSONObject params) {
		configUrl();
		String body;
		try {
			JSONObject request = new JSONObject();
			request.put("Service", service);
			request.put("Method", method);
			request.put("Params", params);
			body = request.toString();
		} catch (JSONException e) {
			return new HttpClientResponse("请求参数错误：" + e.getMessage());
		}
		String reply;
		try {
			reply = new String(send(URL, "application/json; charset=UTF-8", body.getBytes("UTF-8")),
					"UTF-8");
		} catch (IOException e) {
			Log.e(TAG, service + "/" + method, e);
			return new HttpClientResponse("网络连接失败，请检查网络！");
		}
		try {
			return new HttpClientResponse(new JSONObject(reply));
		} catch (JSONException e) {
			Log.e(TAG, service + "/" + method + " reply: " + reply, e);
			return new HttpClientResponse("服务器返回数据格式错误！");
		}
	}

	/**
	 * Posts the zip file (application/zip) to url and returns the reply text, a JSON with "Flag".
	 */
	public static String uploadFile(String url, File zip) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = new FileInputStream(zip);
		try {
			FileUtils.copy(in, bytes);
		} finally {
			in.close();
		}
		return new String(send(url, "application/zip", bytes.toByteArray()), "UTF-8");
	}

	/**
	 * Downloads url into dir/fileName and returns the file; dir is an absolute path (callers pass
	 * the SD root already prefixed).
	 */
	public static File downloadFile(String url, String dir, String fileName) throws Exception {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, fileName);
		HttpURLConnection conn = (HttpURLConnection) new java.net.URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("下载失败，服务器响应：" + code);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				FileUtils.copy(in, out);
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		return file;
	}

	/** POSTs the body and returns the reply bytes; a status other than 200 is an IOException. */
	private static byte[] send(String url, String contentType, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new java.net.URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("服务器响应：" + code);
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			try {
				FileUtils.copy(in, reply);
			} finally {
				in.close();
			}
			return reply.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
