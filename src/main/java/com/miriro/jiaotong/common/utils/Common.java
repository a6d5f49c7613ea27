/*
 * Static helpers: JSON-to-map conversion on top of org.json, GET helpers that read a response's
 * "data" member, a double-click guard that keeps the last click time in a static field, and the
 * screen width.
 */
package com.miriro.jiaotong.common.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.miriro.jiaotong.myutils.MyJsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Common {
	private static long lastClickTime;

	/**
	 * JSON对象的第一层转成Map，嵌套的数组或对象保留其JSON文本；解析失败返回空Map
	 */
	public static Map<String, String> str2mapstr(String str) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject obj = new JSONObject(str);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// null values become ""; numbers and nested objects or arrays become their text,
				// e.g. {"a":1,"b":null,"c":[1]} gives a="1", b="", c="[1]".
				map.put(key, obj.isNull(key) ? "" : obj.get(key).toString());
			}
		} catch (JSONException e) {
			LogHelper.e("str2mapstr: " + e.getMessage());
		}
		return map;
	}

	// JSON数组转成List<Map>，解析失败返回空List
	public static List<Map<String, String>> strtolist(String str) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			JSONArray array = new JSONArray(str);
			for (int i = 0; i < array.length(); i++) {
				// If element i is not an object, getJSONObject throws and the list returned holds
				// only elements 0 to i-1.
				list.add(str2mapstr(array.getJSONObject(i).toString()));
			}
		} catch (JSONException e) {
			LogHelper.e("strtolist: " + e.getMessage());
		}
		return list;
	}

	// GET请求，返回"data"数组
	public static List<Map<String, String>> getList(String url) {
		// A failed request gives null, which the helpers pass on; the result is then what
		// MyJsonUtils and strtolist make of it.
		return strtolist(MyJsonUtils.getArrayForJson("data", HttpUtils.httpGet(url)));
	}

	// GET请求，返回"data"对象
	public static Map<String, String> getMapContent(String url) {
		return str2mapstr(MyJsonUtils.getObjectForJson("data", HttpUtils.httpGet(url)));
	}

	// 800毫秒内的第二次点击算作连击
	public static boolean isFastDoubleClick() {
		long time = SystemClock.elapsedRealtime();
		// Example: taps at 1000 ms and 1500 ms give 500 < 800, so the second is fast. Every call
		// updates the stamp, so a chain of taps each under 800 ms apart all count as fast.
		boolean fast = lastClickTime > 0 && time - lastClickTime < 800;
		lastClickTime = time;
		return fast;
	}

	// 屏幕宽度（像素）
	public static int getDisplayWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
