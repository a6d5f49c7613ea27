// Stand-in for the Baidu map view: a plain view (no map is rendered) with the lifecycle calls of its activity.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
