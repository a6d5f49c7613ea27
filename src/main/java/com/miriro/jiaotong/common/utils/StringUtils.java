package com.miriro.jiaotong.common.utils;

import java.util.regex.Pattern;

public class StringUtils {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmail(String email) {
		return EMAIL.matcher(email).matches();
	}

	// 截取前length个字符
	public static String toCaptureString(String str, int length) {
		return str.length() > length ? str.substring(0, length) : str;
	}

	// count个HTML空格，供Html.fromHtml使用
	public static String getNbsp(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append("&nbsp;");
		}
		return sb.toString();
	}
}
