/*
 * Base activity that wires up a shared title bar. A subclass calls setContentView first, then one
 * of the init methods, which looks up the title views and attaches the back listener. The title
 * fields stay null until that call. The empty initView and onClick let subclasses override them,
 * and calling super adds no behaviour.
 */
package com.miriro.jiaotong.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriro.jiaotong.R;

/**
 * 界面基类：标题栏与点击事件
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
	public TextView head_action_title, head_action_both_title;
	public ImageView head_action_both_rightiv;

	// 返回按钮关闭界面（子类的onClick不一定调用super）
	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/** 标题栏：返回 + 标题 */
	public void initHeadActionBar() {
		// findViewById searches the current content view, so this must run after setContentView;
		// otherwise the lookup returns null.
		findViewById(R.id.head_action_back).setOnClickListener(backListener);
		head_action_title = (TextView) findViewById(R.id.head_action_title);
	}

	/** 标题栏：返回 + 标题 + 右侧图标 */
	public void initHeadActionBothImage() {
		findViewById(R.id.head_action_both_back).setOnClickListener(backListener);
		head_action_both_title = (TextView) findViewById(R.id.head_action_both_title);
		head_action_both_rightiv = (ImageView) findViewById(R.id.head_action_both_rightimage);
	}

	public void initView() {
	}

	@Override
	public void onClick(View v) {
	}
}
