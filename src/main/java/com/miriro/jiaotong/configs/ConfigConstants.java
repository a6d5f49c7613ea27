package com.miriro.jiaotong.configs;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco配置
 */
public class ConfigConstants {

	public static ImagePipelineConfig getImagePipelineConfig(Context context) {
		return ImagePipelineConfig.newBuilder(context).build();
	}
}
