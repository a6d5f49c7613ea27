/*
 * Blocking HTTP helpers built on HttpURLConnection, meant for background threads. open sets the
 * timeouts, httpGet and httpPost send the request, and read returns the body as UTF-8, or null for
 * any status other than 200. An IOException is logged and turned into null, and getString maps
 * null to "".
 */
package com.miriro.jiaotong.common.utils;

import com.lidroid.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求：返回响应内容，请求失败返回null（getString返回""）
 */
public class HttpUtils {

	public static String getString(String url) {
		String result = httpGet(url);
		return result == null ? "" : result;
	}

	public static String httpGet(String url) {
		try {
			// read disconnects in its finally block, so the connection is released on success, on
			// a non-200 status and on a read error.
			return read(open(url));
		} catch (IOException e) {
			LogHelper.e("httpGet " + url + ": " + e);
			return null;
		}
	}

	/**
	 * POST参数；有文件时用multipart/form-data，否则表单编码(UTF-8)
	 */
	public static String httpPost(String url, RequestParams params) {
		try {
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			boolean multipart = false;
			// One File value anywhere makes the whole request multipart; otherwise every value is
			// sent as text.
			for (Map.Entry<String, Object> e : params.getEntries()) {
				multipart |= e.getValue() instanceof File;
			}
			if (multipart) {
				// The time-based boundary has to stay out of the body, since each part starts at a
				// "--boundary" line.
				String boundary = "----jiaotong" + System.currentTimeMillis();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				OutputStream out = conn.getOutputStream();
				for (Map.Entry<String, Object> e : params.getEntries()) {
					// Each part has a Content-Disposition header line and a blank line, then the
					// value or file bytes, and the CRLF added below ends it.
					String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
					if (e.getValue() instanceof File) {
						File file = (File) e.getValue();
						out.write((head + "; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
						InputStream in = new FileInputStream(file);
						copy(in, out);
						in.close();
					} else {
						out.write((head + "\r\n\r\n" + e.getValue()).getBytes("UTF-8"));
					}
					out.write("\r\n".getBytes("UTF-8"));
				}
				// The closing boundary takes two trailing dashes to mark the end of the body.
				out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
				out.close();
			} else {
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, Object> e : params.getEntries()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					// Keys and values are URL-encoded in UTF-8, e.g. a="x y", b=1 gives
					// "a=x+y&b=1". A null value is sent as the text "null".
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
				}
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(sb.toString().getBytes("UTF-8"));
				out.close();
			}
			return read(conn);
		} catch (IOException e) {
			LogHelper.e("httpPost " + url + ": " + e);
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 10 s to connect and 20 s per read; a timeout raises an IOException, so the callers
		// return null.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		return conn;
	}

	// 非200返回null
	private static String read(HttpURLConnection conn) throws IOException {
		try {
			// Any status but 200, including other 2xx codes and redirects the connection did not
			// follow, gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			copy(in, out);
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// Copies in 8192-byte chunks until read returns -1; it closes neither stream, which is
		// left to the caller.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
