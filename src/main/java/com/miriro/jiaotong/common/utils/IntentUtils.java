package com.miriro.jiaotong.common.utils;

import android.content.Context;
import android.content.Intent;

public class IntentUtils {

	public static void startActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	// 带一个字符串参数
	public static void startActivityForString(Context context, Class<?> cls, String key, String value) {
		context.startActivity(new Intent(context, cls).putExtra(key, value));
	}

	// 带两个字符串参数
	public static void startActivityForString(Context context, Class<?> cls, String key1, String value1, String key2, String value2) {
		context.startActivity(new Intent(context, cls).putExtra(key1, value1).putExtra(key2, value2));
	}
}
