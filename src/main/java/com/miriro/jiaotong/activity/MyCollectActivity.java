/*
 * Shows the favourites in a ViewPager with three tabs. The adapter gets the tab titles and builds
 * one page per title.
 */
package com.miriro.jiaotong.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.adapter.MyCollectTabsActivityAdapter;

/**
 * 我的收藏：新闻、视频、广播三个标签页
 */
public class MyCollectActivity extends BaseSwipeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollect_activity);
		initHeadActionBar();
		// The array order sets the page order: index 0 news, 1 video, 2 radio.
		ViewPager mViewPager = (ViewPager) findViewById(R.id.mycollect_activity_viewpager);
		// 标签标题由PagerTabStrip从适配器取得
		mViewPager.setAdapter(new MyCollectTabsActivityAdapter(getSupportFragmentManager(),
				new String[] { "新闻", "视频", "广播" }, this));
	}

	@Override
	public void initHeadActionBar() {
		super.initHeadActionBar();
		head_action_title.setText("我的收藏");
	}
}
