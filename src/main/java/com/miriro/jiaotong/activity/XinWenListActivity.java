/*
 * Shows the news list screen: onCreate inflates the layout and sets the header title, while the
 * view lookup and click hooks are empty. Three private helpers each run one fetch through
 * AsyncTask, returning a list of maps, a single map or a raw string. Each fetch runs on a
 * background thread and hands its result to onPostExecute on the UI thread, which only passes it
 * to the superclass.
 */
package com.miriro.jiaotong.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.common.utils.Common;
import com.miriro.jiaotong.common.utils.HttpUtils;

import java.util.List;
import java.util.Map;

/**
 * 新闻列表
 */
public class XinWenListActivity extends BaseSwipeActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xinwen_list_activity);
		initHeadActionBar();
		myFindViewById();
		myOnClickLisenter();
	}

	@Override
	public void initView() {
	}

	private void myFindViewById() {
	}

	private void myOnClickLisenter() {
	}

	/**
	 * Runs the base header setup before writing the title into head_action_title.
	 */
	@Override
	public void initHeadActionBar() {
		super.initHeadActionBar();
		head_action_title.setText("新闻");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/*********************************************** 解析数据 *******************************/

	/**
	 * 获取List<Map<String,String>>形式的数据
	 */
	private void getListdata() {
		// Common.getList runs on the background thread; the list then reaches onPostExecute on the
		// UI thread, which only calls super.
		new AsyncTask<Void, Void, List<Map<String, String>>>() {
			@Override
			protected List<Map<String, String>> doInBackground(Void... arg0) {
				return Common.getList("");
			}

			@Override
			protected void onPostExecute(List<Map<String, String>> result) {
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * 获取Map形式的数据
	 */
	private void getMapdata() {
		// Same flow as getListdata, but Common.getMapContent yields a single map.
		new AsyncTask<Void, Void, Map<String, String>>() {
			@Override
			protected Map<String, String> doInBackground(Void... arg0) {
				return Common.getMapContent("");
			}

			@Override
			protected void onPostExecute(Map<String, String> result) {
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * 获取String形式的数据
	 */
	private void getStringdata() {
		// Same flow again, delivering the String returned by HttpUtils.httpGet.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				return HttpUtils.httpGet("");
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
			}
		}.execute();
	}

}
