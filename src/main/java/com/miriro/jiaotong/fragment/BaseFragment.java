package com.miriro.jiaotong.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.miriro.jiaotong.view.materialloadingprogressbar.CircleProgressBar;

/**
 * Fragment基类：加载圈与无数据布局
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
	public LinearLayout mCircleProgressBarLayout, withoutLayout;
	public CircleProgressBar mCircleProgressBar;

	@Override
	public void onClick(View v) {
	}
}
