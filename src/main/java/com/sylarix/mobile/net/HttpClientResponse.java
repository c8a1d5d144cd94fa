package com.sylarix.mobile.net;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One reply of the plug-in server: {"Success", "Flag", "Error", "Data"}, or a local failure
 * (network or unreadable reply) carrying only an error text.
 */
public class HttpClientResponse {

	private boolean success;
	private String flag = "";
	private String error = "";
	private Object data;

	/** Reads a reply body already parsed as JSON. */
	public HttpClientResponse(JSONObject reply) {
		success = reply.optBoolean("Success", false);
		flag = reply.optString("Flag", "");
		error = reply.optString("Error", "");
		data = reply.opt("Data");
	}

	/** A failed request that got no usable reply. */
	public HttpClientResponse(String error) {
		this.success = false;
		this.error = error;
	}

	public boolean isSuccess() {
		return success;
	}

	/** Data as a JSON object, or null when Data is not an object. */
	public JSONObject getData() {
		return data instanceof JSONObject ? (JSONObject) data : null;
	}

	/** Data as a JSON array, or null when Data is not an array. */
	public JSONArray getDatas() {
		return data instanceof JSONArray ? (JSONArray) data : null;
	}

	/** Data as text: a string member as it is, an object or array as its JSON text, "" when absent. */
	public String getDataS() {
		if (data == null || data == JSONObject.NULL) {
			return "";
		}
		return data.toString();
	}

	public String getError() {
		return error;
	}

	/** Flag of the reply, "" when it has none. */
	public String getFlag() {
		return flag;
	}
}
