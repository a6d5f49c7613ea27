package com.miriro.jiaotong.common.utils;

import android.util.Log;

public class LogHelper {
	private static final String TAG = "jiaotong";

	// msg可以为null
	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
