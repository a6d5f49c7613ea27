package com.miriro.jiaotong.framework;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 异步请求（android-async-http）
 */
public class AsyncHttpClientUtils {
	private static AsyncHttpClient client = new AsyncHttpClient();

	// POST参数到url，结果交给handler
	public static void postForAsyn(AsyncHttpResponseHandler handler, RequestParams params, String url) {
		client.post(url, params, handler);
	}
}
