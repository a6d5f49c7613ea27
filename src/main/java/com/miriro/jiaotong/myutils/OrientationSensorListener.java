package com.miriro.jiaotong.myutils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * 加速度传感器转成屏幕旋转角度(0-359，平放时-1)，发给handler(what=888, arg1=角度)
 */
public class OrientationSensorListener implements SensorEventListener {
	private Handler rotateHandler;

	public OrientationSensorListener(Handler handler) {
		rotateHandler = handler;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = -event.values[0], y = -event.values[1], z = -event.values[2];
		int orientation = -1;
		// 手机接近平放时不判断方向
		if ((x * x + y * y) * 4 >= z * z) {
			orientation = 90 - Math.round((float) Math.toDegrees(Math.atan2(-y, x)));
			orientation = (orientation % 360 + 360) % 360;
		}
		rotateHandler.obtainMessage(888, orientation, 0).sendToTarget();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
