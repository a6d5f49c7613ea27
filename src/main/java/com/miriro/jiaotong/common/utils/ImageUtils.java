package com.miriro.jiaotong.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩、旋转、保存
 */
public class ImageUtils {
	// 长边不超过800像素
	private static final int MAX_SIDE = 800;

	/**
	 * 把src缩小后以JPEG写到dst，返回dst文件（src读不出时dst不存在）
	 */
	public static File ZoomImageView(String src, String dst) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, opts);
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bm = BitmapFactory.decodeFile(src, opts);
		File file = new File(dst);
		if (bm != null) {
			saveImageToSD(dst, bm, 80);
			bm.recycle();
		} else {
			file.delete();// 读不出图片时不留下上一次的文件
		}
		return file;
	}

	// 照片大于200K或长边超过800像素时需要压缩后再上传
	public static boolean ImageSize(File file) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		return file.length() > 200 * 1024 || Math.max(opts.outWidth, opts.outHeight) > MAX_SIDE;
	}

	/**
	 * 相机数据旋转degrees度，保存到path并返回
	 */
	public static Bitmap RotateBitmap(String path, byte[] data, int degrees) {
		Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bm == null) {
			return null;
		}
		if (degrees != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		}
		saveImageToSD(path, bm, 90);
		return bm;
	}

	// 以JPEG保存图片，quality为压缩质量
	public static void saveImageToSD(String path, Bitmap bitmap, int quality) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
		} catch (IOException e) {
			LogHelper.e("saveImageToSD: " + e);
		}
	}
}
