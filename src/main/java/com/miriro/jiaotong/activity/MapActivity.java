/*
 * Traffic map screen: it hosts a Baidu MapView and forwards the activity lifecycle calls to it.
 */
package com.miriro.jiaotong.activity;

import android.os.Bundle;

import com.baidu.mapapi.map.MapView;
import com.miriro.jiaotong.R;

/**
 * 路况地图
 */
public class MapActivity extends BaseActivity {
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		initHeadActionBar();
		mMapView = (MapView) findViewById(R.id.map_activity_mapview);
	}

	@Override
	public void initHeadActionBar() {
		super.initHeadActionBar();
		head_action_title.setText("路况地图");
	}

	// 地图随界面生命周期
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		// The map pauses, and later is destroyed, before super runs, so it is shut down while the
		// activity is still valid.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
