package com.miriro.jiaotong.view.materialloadingprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 转动的圆弧加载圈，每转一圈换一种颜色
 */
public class CircleProgressBar extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int[] mColors = { 0xFF33B5E5 };

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setColorSchemeResources(int... colorResIds) {
		mColors = new int[colorResIds.length];
		for (int i = 0; i < colorResIds.length; i++) {
			mColors[i] = getResources().getColor(colorResIds[i]);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long t = SystemClock.uptimeMillis();// 一秒一圈
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(mColors[(int) (t / 1000 % mColors.length)]);
		mOval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
		canvas.drawArc(mOval, t % 1000 * 0.36f, 270, false, mPaint);
		postInvalidateOnAnimation();
	}
}
