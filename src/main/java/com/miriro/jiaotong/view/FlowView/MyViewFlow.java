package com.miriro.jiaotong.view.FlowView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 定时自动翻页的ViewFlow，到最后一页后回到第一页；离开窗口时View的post队列自然暂停
 */
public class MyViewFlow extends ViewFlow {
	private long mTimeSpan = 3000;
	private final Runnable mAutoFlow = new Runnable() {
		@Override
		public void run() {
			snapToScreen(mCurrentScreen + 1 < getChildCount() ? mCurrentScreen + 1 : 0);
			postDelayed(this, mTimeSpan);
		}
	};

	public MyViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		removeCallbacks(mAutoFlow);
		postDelayed(mAutoFlow, mTimeSpan);
	}
}
