/*
 * Checks that external storage is mounted and has at least 10 MB (10485760 bytes) usable.
 */
package com.miriro.jiaotong.common.utils;

import android.os.Environment;

public class FileUtils {
	/**
	 * 内存卡已挂载且剩余空间不少于10M
	 */
	public static boolean isSKCardSpaceEnough() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().getUsableSpace() >= 10 * 1024 * 1024;
	}
}
