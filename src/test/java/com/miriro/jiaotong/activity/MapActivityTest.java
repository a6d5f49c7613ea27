package com.miriro.jiaotong.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MapActivityTest extends AppTest {

	@Test
	public void drawerItemOpensTheMap() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.main_menu_layout_lukuanng_map).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), i.getComponent().getClassName());
		MapActivity a = Robolectric.buildActivity(MapActivity.class, i).setup().get();
		assertEquals("路况地图", ((TextView) a.findViewById(R.id.head_action_title)).getText().toString());
		View map = a.findViewById(R.id.map_activity_mapview);
		assertTrue(map instanceof MapView && map.isShown());
	}
}
