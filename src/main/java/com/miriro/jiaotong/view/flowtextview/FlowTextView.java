package com.miriro.jiaotong.view.flowtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 图文混排的TextView
 */
public class FlowTextView extends TextView {

	public FlowTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
