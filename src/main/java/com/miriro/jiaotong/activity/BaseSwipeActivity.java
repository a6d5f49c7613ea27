/*
 * Adds swipe-to-go-back and a progress dialog to the base activity. onCreate builds the dialog and
 * the SwipeBackLayout before the subclass sets its content. onPostCreate, which runs after the
 * whole onCreate chain, then wraps that content in the swipe layout. The interface methods pass
 * straight through to that layout.
 */
package com.miriro.jiaotong.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.miriro.jiaotong.framework.swipebacklayout.SwipeBackLayout;
import com.miriro.jiaotong.framework.swipebacklayout.app.SwipeBackActivityBase;

/**
 * 可左滑返回的界面基类，带加载对话框
 */
public class BaseSwipeActivity extends BaseActivity implements SwipeBackActivityBase {
	public ProgressDialog mProgressDialog;
	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 子类在setContentView之后就会用到
		mProgressDialog = new ProgressDialog(this);
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// 内容已设置，包上滑动返回层
		mSwipeBackLayout.attachToActivity(this);
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		// Returns null if called before onCreate, since the layout is only built there.
		return mSwipeBackLayout;
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		mSwipeBackLayout.setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		mSwipeBackLayout.scrollToFinishActivity();
	}
}
