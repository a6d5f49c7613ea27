package com.miriro.jiaotong.myutils;

import com.miriro.jiaotong.common.utils.Common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 解析服务器返回的JSON：{"success":"1","data":...}
 */
public class MyJsonUtils {

	// 能解析且success为"1"
	public static boolean isGetListSuccess(String json) {
		try {
			return "1".equals(new JSONObject(json).optString("success"));
		} catch (Exception e) {
			return false;
		}
	}

	// key下的JSON数组文本，没有时返回""
	public static String getArrayForJson(String key, String json) {
		try {
			JSONArray array = new JSONObject(json).optJSONArray(key);
			return array == null ? "" : array.toString();
		} catch (Exception e) {
			return "";
		}
	}

	// key下的JSON对象文本，没有时返回""
	public static String getObjectForJson(String key, String json) {
		try {
			JSONObject obj = new JSONObject(json).optJSONObject(key);
			return obj == null ? "" : obj.toString();
		} catch (Exception e) {
			return "";
		}
	}

	// key下的数组转成List，没有时为空List
	public static List<Map<String, String>> getListForJson(String key, String json) {
		return Common.strtolist(getArrayForJson(key, json));
	}

	// key下的对象转成Map，没有时为空Map
	public static Map<String, String> getMapForJson(String key, String json) {
		return Common.str2mapstr(getObjectForJson(key, json));
	}
}
