/*
 * Reads an optional integer from a JSONObject.
 */
package com.obdera.webcast.util;

import org.json.JSONObject;

public class JsonUtils {

	/**
	 * 取整数值, 没有该键时返回 null.
	 */
	public static Integer getInteger(JSONObject json, String key) {
		if (!json.has(key) || json.isNull(key)) {
			return null;
		}
		// optInt converts numeric strings and gives 0 for anything else: "7" yields 7, "x" yields
		// 0.
		return json.optInt(key);
	}
}
