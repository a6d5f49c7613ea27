/*
 * An image view that stores the latest touch position in x and y on every touch event and, on
 * press or move, asks for a redraw whose draw pass logs those coordinates.
 */
package com.miriro.jiaotong.common.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 用来记录手指的位置
 */
public class LineTextView extends ImageView {
	float x, y;

	public LineTextView(Context context) {
		super(context);
	}

	/**
	 * 在这个方法中来获取手指的位置
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			invalidate();
			break;

		case MotionEvent.ACTION_DOWN:
			invalidate();
			break;
		}

		// 当前的坐标
		x = event.getX();
		y = event.getY();
		// Returning true claims the whole gesture, so later move events keep arriving here.
		return true;
	}

	/**
	 * 在这个方法来刷新canvas绘制
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		LogHelper.d("x:" + x + ", y:" + y);
	}
}
