/*
 * Detail page for an official traffic notice, keyed by the "id" extra. It loads the title, time
 * and HTML content in one background request and renders the content with inline images.
 */
package com.miriro.jiaotong.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.common.utils.HttpUtils;
import com.miriro.jiaotong.common.utils.NetUtil;
import com.miriro.jiaotong.common.utils.ToastUtils;
import com.miriro.jiaotong.common.utils.URLImageGetterParser;
import com.miriro.jiaotong.myutils.MyJsonUtils;
import com.miriro.jiaotong.myutils.UrlUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 官方路况详情：标题、时间、内容（HTML）
 */
public class TrafficOfficailDetialActivity extends BaseSwipeActivity {
	private String detial_id = "";
	private TextView titleTextView, timeTextView, contentTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_officail_detial_activity);
		initHeadActionBar();
		myFindViewById();
		initdata();
	}

	@Override
	public void initHeadActionBar() {
		super.initHeadActionBar();
		head_action_title.setText("官方路况");
		mProgressDialog.setMessage("正在加载数据");
	}

	private void myFindViewById() {
		titleTextView = (TextView) findViewById(R.id.traffic_officail_detial_title);
		timeTextView = (TextView) findViewById(R.id.traffic_officail_detial_time);
		contentTextView = (TextView) findViewById(R.id.traffic_officail_detial_content);
	}

	private void initdata() {
		// A missing id closes the screen without a request.
		if (getIntent().getStringExtra("id") != null) {
			detial_id = getIntent().getStringExtra("id");
			getListdata();
		} else {
			finish();
		}
	}

	private void getListdata() {
		if (NetUtil.isNetConnected(this)) {
			mProgressDialog.show();
			new AsyncTask<Void, Void, Map<String, String>>() {
				@Override
				protected Map<String, String> doInBackground(Void... params) {
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("id", detial_id);
					// Unlike the user report page, no uid is sent; only the id identifies the
					// item.
					String result = HttpUtils.httpPost(UrlUtils.LuKuangDetialOfficialUrl, requestParams);
					if (MyJsonUtils.isGetListSuccess(result)) {
						return MyJsonUtils.getMapForJson("data", result);
					}
					// An empty map on failure makes onPostExecute show the load-error toast.
					return new HashMap<String, String>();
				}

				@Override
				protected void onPostExecute(Map<String, String> result) {
					super.onPostExecute(result);
					mProgressDialog.dismiss();
					if (!result.isEmpty()) {
						titleTextView.setText(result.get("title"));
						timeTextView.setText(result.get("addtime"));
						// 显示图片
						contentTextView.setText(Html.fromHtml(result.get("content") + "",
								new URLImageGetterParser(contentTextView,
										TrafficOfficailDetialActivity.this), null));
					} else {
						ToastUtils.showShort(TrafficOfficailDetialActivity.this, "数据加载异常！");
					}
				}
			}.execute();
		}
	}
}
