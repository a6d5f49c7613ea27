package com.miriro.jiaotong.framework.swipebacklayout.app;

import com.miriro.jiaotong.framework.swipebacklayout.SwipeBackLayout;

/**
 * SwipeBackActivity基类
 */
public interface SwipeBackActivityBase
{
	/**
	 * @return the SwipeBackLayout associated with this activity.
	 */
	public abstract SwipeBackLayout getSwipeBackLayout();

	/**
	 * Turns swipe-to-go-back on or off for this activity.
	 */
	public abstract void setSwipeBackEnable(boolean enable);

	/**
	 * Scroll out contentView and finish the activity
	 */
	public abstract void scrollToFinishActivity();
}
