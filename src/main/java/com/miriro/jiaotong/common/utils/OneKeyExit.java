package com.miriro.jiaotong.common.utils;

import android.os.SystemClock;

/**
 * 一秒内再按一次返回键退出
 */
public class OneKeyExit {
	private long pressTime;

	public boolean isExit() {
		return pressTime > 0 && SystemClock.elapsedRealtime() - pressTime < 1000;
	}

	public void doExitInOneSecond() {
		pressTime = SystemClock.elapsedRealtime();
	}
}
