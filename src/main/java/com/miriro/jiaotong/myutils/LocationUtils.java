/*
 * Wraps a Baidu LocationClient for one activity. startLocation stops any earlier client, starts a
 * new one that asks for address results in bd09ll coordinates, and requests a fix. When a fix with
 * a street arrives, MyLocationListener writes city, district, street and "longitude,latitude" into
 * the shared MyApplication, builds the message text and closes the progress dialog. The caller
 * shows the progress and result dialogs; the result dialog's second button asks the running client
 * for another fix.
 */
package com.miriro.jiaotong.myutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.miriro.jiaotong.application.MyApplication;

/**
 * 地理位置相关类,这部分最好放在Service中
 */
public class LocationUtils {
	public LocationClient mLocationClient = null;
	/**
	 * Made once per instance, so every client created by startLocation registers this same
	 * listener.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	public MyApplication app;
	public AlertDialog.Builder dialog;
	public Activity context;
	public ProgressDialog progressDialog;
	/**
	 * Result text read by ShowResultDialog; it keeps its initial value until a fix that includes a
	 * street arrives.
	 */
	public String message ="";
	
	
	public LocationUtils(Activity context) {
		this.context = context;
		this.app=(MyApplication) context.getApplication();
		dialog = new AlertDialog.Builder(context);
	}

	public void startLocation(){
		// Each call stops the previous client, then creates and starts a new one with the listener
		// attached; results arrive in MyLocationListener.
		stopLocation();
		mLocationClient = new LocationClient(context); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
		option.setOpenGps(false);// 是否打开gps进行定位,如果用户手动打开，则优先使用gps
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// requestLocation is only called once the client reports it has started.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		}
	}

	/*
	 * Stop location service
	 */
	public void stopLocation() {
		// Does nothing before the first startLocation, so startLocation can call it on its first
		// run.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}
	
	public void ShowprogressDialog() {
		// Created on first use and reused, so repeated calls reshow one dialog instead of stacking
		// new ones.
		if (progressDialog == null)
			progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("定位中....请稍等！\n温馨提示：室外开启GPS定位更准确 ^_^");
		progressDialog.show();
	}

	public void dismissprogressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The builder is reused, so each call sets the title, the latest message and both buttons
	 * again before showing.
	 */
	public void ShowResultDialog() {
		if (dialog == null) {
			dialog = new AlertDialog.Builder(context);
		}
		dialog.setTitle("定位结果");
		dialog.setMessage(message);
		dialog.setPositiveButton("确定", null);
		dialog.setNegativeButton("再次定位", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Asks the current client for a new fix; it does not create a client, so nothing
				// is requested if startLocation never ran.
				if (mLocationClient != null && mLocationClient.isStarted()) {
					mLocationClient.requestLocation();
				}
				ShowprogressDialog();
				Toast.makeText(context, "如果定位相同，请稍后再进行定位!", Toast.LENGTH_LONG).show();
			}
		});
		dialog.show();
	}

	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
			// A fix without a street leaves the application fields and message unchanged and keeps
			// the progress dialog open.
			if (location.getStreet() != null) {
				app.city=location.getCity();
				app.district=location.getDistrict();
				app.street=location.getStreet();
				// Longitude comes first, so longitude 116.4 and latitude 39.9 are stored as
				// "116.4,39.9".
				app.longlat=String.valueOf(location.getLongitude()) + ","+ location.getLatitude();
				message = "城区： " + location.getDistrict() + "  街道： " + location.getStreet();
				dismissprogressDialog();
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
}
