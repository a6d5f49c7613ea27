/*
 * Keeps a static stack of activities registered through addActivity, so that AppExit can finish
 * them all and then kill the process.
 */
package com.miriro.jiaotong.common.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Activity栈管理，用于退出应用
 */
public class AppManager {
	/**
	 * Static, so every AppManager instance shares the same stack.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	// 添加Activity到栈
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	// 结束所有Activity并结束进程（不调用System.exit）
	public void AppExit(Context context) {
		// Activities that are already finishing are skipped, so finish is not called on them
		// twice.
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
