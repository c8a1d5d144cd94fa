/*
 * Sends one POST request to the URL chosen by the request type, with the JSON form of a parameter
 * object as its body, and returns the response body as a string, or null on failure. Two
 * transports are offered: getNetDataWithUrl uses HttpURLConnection and getNetDataWithClient uses
 * the Apache HttpClient, and both return canned offline data in demo mode. Each keeps the
 * connection or request object it creates in a field, so cancelRequest, called from another
 * thread, can tear it down and unblock the call.
 */
package com.lorravex.guoshoutongffg.network;

import android.content.Context;

import com.lorravex.guoshoutongffg.MyApplication;
import com.lorravex.guoshoutongffg.models.ProductReq;
import com.lorravex.guoshoutongffg.utils.JsonUtil;
import com.lorravex.guoshoutongffg.utils.LogUtil;
import com.lorravex.guoshoutongffg.utils.OfflineUtil;
import com.lorravex.guoshoutongffg.utils.UrlUtil;
import com.lorravex.guoshoutongffg.utils.UrlUtil.RequestType;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.HttpConnectionParams;

public class HttpRequest {
	private static String TAG = HttpRequest.class.getName();

	private static String REQ_TYPE = "POST";
	/** 连接超时(毫秒) */
	private static int TIME_OUT = 100000;
	private static String ENCODE = "UTF-8";
	/**
	 * Only getNetDataWithUrl sets urlConn and only getNetDataWithClient sets httpPost, so
	 * cancelRequest acts on whichever transport was used.
	 */
	private HttpURLConnection urlConn = null;
	private HttpPost httpPost = null;
	private Context context;
	private String _url = null;
	private Object param;
	private RequestType type;

	public HttpRequest(Context context, RequestType type, Object param) {
		this.context = context;
		this.type = type;
		_url = UrlUtil.getUrl(type);
		LogUtil.i(TAG, "接口地址>>" + _url);
		this.param = param;
		LogUtil.i(TAG, "请求参数>>" + JsonUtil.toJson(param));
	}

	public String getNetDataWithUrl() {
		String res = null;
		if (MyApplication.isDemo) {
			// Demo data is looked up by request type; a non-null param is read as a ProductReq to
			// supply the insure type.
			if (param != null)
				res = OfflineUtil.getOutlineString(this.context, this.type,
						((ProductReq) param).getInsureType());
			else
				res = OfflineUtil
						.getOutlineString(this.context, this.type, null);
		} else {
			try {
				URL url = new URL(_url);
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setConnectTimeout(TIME_OUT);
				urlConn.setReadTimeout(TIME_OUT);
				urlConn.setRequestMethod(REQ_TYPE);
				urlConn.setDoOutput(true);
				urlConn.setDoInput(true);
				urlConn.setUseCaches(false);
				urlConn.setRequestProperty("Accept-Charset", ENCODE);
				urlConn.setRequestProperty("Content-Type", "text/json");
				urlConn.connect();

				DataOutputStream out = new DataOutputStream(
						urlConn.getOutputStream());
				// The body is written after connect(), and the JSON is encoded with ENCODE to
				// match the Accept-Charset header.
				out.write(JsonUtil.toJson(param).getBytes(ENCODE));
				out.flush();
				out.close();

				InputStream is = urlConn.getInputStream();
				InputStreamReader reader = new InputStreamReader(is, ENCODE);
				StringBuffer sb = new StringBuffer();
				// Reads one char at a time until end of stream, so the response keeps its line
				// breaks, unlike in getNetDataWithClient.
				while (true) {
					int ch = reader.read();
					if (ch == -1) {
						break;
					}
					sb.append((char) ch);
				}
				res = sb.toString();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	public String getNetDataWithClient() {
		String result = null;
		if (MyApplication.isDemo) {
			// Only PRODUCTS requests pass an insure type to the offline lookup; other types pass
			// null, so param need not be a ProductReq here.
			if (param != null && type == RequestType.PRODUCTS)
				result = OfflineUtil.getOutlineString(this.context, this.type,
						((ProductReq) param).getInsureType());
			else
				result = OfflineUtil
						.getOutlineString(this.context, this.type, null);
		} else {
			// 创建httpClient对象
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// 创建post方式请求对象
			httpPost = new HttpPost(_url);
			InputStream inputStream = null;
			try {
				// 通过requestEntity传递参数
				StringEntity entity = new StringEntity(
						JsonUtil.toJson(param), ENCODE);
				httpPost.setEntity(entity);
				//设置请求头
				httpPost.setHeader("Content-Type", "text/plain");
				httpPost.setHeader("Accept-Language", "zh-cn");
				// 设置连接超时
				HttpConnectionParams.setConnectionTimeout(
						httpPost.getParams(), TIME_OUT);
				// 设置请求超时
				HttpConnectionParams.setSoTimeout(httpPost.getParams(), TIME_OUT);
				// 是否启动重连机制，设置重连次数
				httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0,false));
				//执行请求
				HttpResponse response = httpClient.execute(httpPost);
				// Any status other than 200 leaves result null, the same as an exception.
				if (response != null
						&& response.getStatusLine().getStatusCode() == 200) {
					inputStream = response.getEntity().getContent();
					// 取出返回字符串
					StringBuffer strBuffer = new StringBuffer();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream));
					String line;
					while ((line = reader.readLine()) != null) {
						strBuffer.append(line);
					}
					result = strBuffer.toString();
				}
			} catch (Exception e) {
				if (inputStream != null)
					try {
						inputStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				e.printStackTrace();
			}finally{
				// Closes the stream on every path; after an exception, the catch block has already
				// closed it.
				if (inputStream != null)
					try {
						inputStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
			}
		}
		return result;
	}

	/**
	 * Called from another thread, disconnecting or aborting makes the blocked request fail, so the
	 * request method ends through its catch blocks.
	 */
	public void cancelRequest() {
		if (urlConn != null) {
			urlConn.disconnect();
		}
		if (httpPost != null) {
			httpPost.abort();
		}
	}
}
