/*
 * Shows one image full screen from a URL passed in the intent, and closes when the image is
 * tapped.
 */
package com.miriro.jiaotong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.common.utils.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 全屏查看图片（"thumb"），点击关闭
 */
public class ImageViewPreview extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageview_preview);
		ImageView imageView = (ImageView) findViewById(R.id.imageview_preview_iv);
		// Only the image is registered, and onClick finishes for any view, so one tap anywhere on
		// the image closes the screen.
		imageView.setOnClickListener(this);
		// The URL comes from the "thumb" string extra, which TrafficDetialActivity sets when its
		// thumbnail is tapped.
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("thumb"), imageView,
				ImageLoaderHelper.getDisplayImageOptions());
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
