/*
 * Shows the contact page: it inflates a layout that carries the text and sets the title bar with a
 * back button.
 */
package com.miriro.jiaotong.activity;

import android.os.Bundle;

import com.miriro.jiaotong.R;

/**
 * 联系我们：文字来自字符串资源
 */
public class ConncetActivity extends BaseSwipeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conncet_activity);
		initHeadActionBar();
	}

	@Override
	public void initHeadActionBar() {
		super.initHeadActionBar();
		head_action_title.setText("联系我们");
	}
}
