package com.miriro.jiaotong.activity;

import android.support.v4.view.ViewPager;

import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainTabActivityTest extends AppTest {

	@Test
	public void startShowsFourPagesAndChecksTheVersion() {
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.main_tab_activity_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// the automatic check finds version 1.1 on the server, the app is 1.0
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
