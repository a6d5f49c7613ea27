package com.miriro.jiaotong.myutils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.miriro.jiaotong.activity.TrafficUpload;

/**
 * 根据旋转角度设置TrafficUpload.screenOrientation：1竖屏，2右侧朝上横屏，3左侧朝上横屏
 */
public class ChangeOrientationHandler extends Handler {

	public ChangeOrientationHandler(Activity activity) {
		super(activity.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		int orientation = msg.arg1;
		if (msg.what != 888 || orientation < 0) {
			return;
		}
		if (orientation > 45 && orientation < 135) {
			TrafficUpload.screenOrientation = 3;
		} else if (orientation > 225 && orientation < 315) {
			TrafficUpload.screenOrientation = 2;
		} else {
			TrafficUpload.screenOrientation = 1;
		}
	}
}
