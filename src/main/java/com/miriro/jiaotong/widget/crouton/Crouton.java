package com.miriro.jiaotong.widget.crouton;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

/**
 * 在指定ViewGroup顶部显示一个View几秒钟，同一时间只显示一个
 */
public class Crouton {
	private static Crouton sShowing;
	private final Activity mActivity;
	private final View mView;
	private final int mViewGroupResId;
	private final Runnable mHide = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private Crouton(Activity activity, View customView, int viewGroupResId) {
		mActivity = activity;
		mView = customView;
		mViewGroupResId = viewGroupResId;
	}

	public static Crouton make(Activity activity, View customView, int viewGroupResId) {
		return new Crouton(activity, customView, viewGroupResId);
	}

	public void show() {
		if (sShowing != null) {
			sShowing.hide();
		}
		ViewGroup group = (ViewGroup) mActivity.findViewById(mViewGroupResId);
		// LinearLayout放在第一个，其它布局放在最上层（左上角）
		group.addView(mView, group instanceof LinearLayout ? 0 : -1,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mView.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in));
		sShowing = this;
		mView.postDelayed(mHide, 3000);
	}

	private void hide() {
		mView.removeCallbacks(mHide);
		if (mView.getParent() != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		if (sShowing == this) {
			sShowing = null;
		}
	}
}
