package com.sylarix.mobile.util;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a Map (with nested Map / List values) into an org.json object.
 */
public class JsonUtil {

	/**
	 * Map values become members: Map → object, Collection → array, JSONObject/JSONArray,
	 * String, Number and Boolean as they are, null → "", anything else → its toString().
	 */
	public static JSONObject map2json(Map<?, ?> map) throws JSONException {
		JSONObject json = new JSONObject();
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			json.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
		}
		return json;
	}

	private static Object toJson(Object value) throws JSONException {
		if (value == null) {
			return "";
		} else if (value instanceof Map) {
			return map2json((Map<?, ?>) value);
		} else if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) value) {
				array.put(toJson(item));
			}
			return array;
		} else if (value instanceof JSONObject || value instanceof JSONArray || value instanceof String
				|| value instanceof Number || value instanceof Boolean) {
			return value;
		}
		return value.toString();
	}
}
