package com.miriro.jiaotong.common.utils;

import android.graphics.Bitmap;

import com.miriro.jiaotong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * ImageLoader显示选项
 */
public class ImageLoaderHelper {

	// 加载中、无地址、失败时显示默认图片
	public static DisplayImageOptions getDisplayImageOptions() {
		return new DisplayImageOptions.Builder().showStubImage(R.drawable.logo).showImageForEmptyUri(R.drawable.logo)
				.showImageOnFail(R.drawable.logo).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	// 默认图片，并拉伸到控件大小
	public static DisplayImageOptions getDisplayImageOptionsForStretched() {
		return new DisplayImageOptions.Builder().showStubImage(R.drawable.logo).showImageForEmptyUri(R.drawable.logo)
				.showImageOnFail(R.drawable.logo).cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	// 无默认图片
	public static DisplayImageOptions getDisplayImageUnDefaultOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
