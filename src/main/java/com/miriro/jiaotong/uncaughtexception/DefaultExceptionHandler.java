package com.miriro.jiaotong.uncaughtexception;

import android.content.Context;
import android.os.Build;

import com.miriro.jiaotong.common.utils.AppManager;
import com.miriro.jiaotong.myutils.ConfigUtils;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 崩溃捕捉：把崩溃信息写到ConfigUtils.SDcardPath下的crash_时间.txt，然后退出应用
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
	private Context mContext;

	public DefaultExceptionHandler(Context context) {
		mContext = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(ConfigUtils.SDcardPath);
			dir.mkdirs();
			String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			PrintWriter pw = new PrintWriter(new File(dir, "crash_" + time + ".txt"), "UTF-8");
			pw.println("time: " + time);
			pw.println("version: " + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
			pw.println("device: " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
			pw.println("thread: " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppManager.getAppManager().AppExit(mContext);
	}
}
