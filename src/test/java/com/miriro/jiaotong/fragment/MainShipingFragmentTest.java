/*
 * Opens the video tab of the main screen and compares its list with the server's first page from
 * videoShow. The first row uses the featured layout with a share button, and later rows use the
 * plain layout. It checks the intents started by sharing the first row and clicking the second,
 * then that an offline pull ends at once.
 */
package com.miriro.jiaotong.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.R;
import com.miriro.jiaotong.activity.MainTabActivity;
import com.miriro.jiaotong.activity.ShareActivity;
import com.miriro.jiaotong.activity.ShiPinActivity;
import com.miriro.jiaotong.adapter.MainTabFragmentAdapter;
import com.miriro.jiaotong.view.pulltorefreshlistview.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainShipingFragmentTest extends AppTest {

	@Test
	public void videoTabListsFeaturedFirstRowSharesAndRowOpensVideo() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.main_tab_activity_top_shiping).performClick();
		MainTabFragmentAdapter pages = (MainTabFragmentAdapter) ((ViewPager) main.findViewById(R.id.main_tab_activity_viewpager)).getAdapter();
		// Index 2 of the pager adapter holds the video fragment, whose view exists only after the
		// tab click has been processed.
		waitFor(() -> pages.getItemFragment(2).getView() != null);
		PullToRefreshListView pull = (PullToRefreshListView) pages.getItemFragment(2).getView().findViewById(R.id.pull_refresh_list);
		ListView list = pull.getRefreshableView();
		// A child row means the adapter has been filled from the first response.
		waitFor(() -> list.getChildCount() > 0);
		JSONArray videos = call("m=videoShow", "offset", "0").getJSONArray("data");
		assertEquals(videos.length(), list.getCount());
		// the first row is the featured one, with a share button; the others are plain rows
		View first = list.getChildAt(0), second = list.getChildAt(1);
		assertEquals(videos.getJSONObject(0).getString("title"), ((TextView) first.findViewById(R.id.main_list_shipin_first_pos_item_title)).getText().toString());
		assertEquals(videos.getJSONObject(1).getString("title"), ((TextView) second.findViewById(R.id.main_list_video_item_title)).getText().toString());
		// The plain layout has no share button, so only position 0 uses the featured layout.
		assertNull(second.findViewById(R.id.main_list_shipin_first_pos_item_download));
		first.findViewById(R.id.main_list_shipin_first_pos_item_download).performClick();
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(videos.getJSONObject(0).getString("title"), share.getStringExtra("sharetext"));
		// Position 1 must map to the second entry of the response.
		list.performItemClick(second, 1, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ShiPinActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(videos.getJSONObject(1).getString("id"), open.getStringExtra("id"));
		// offline, a pull ends at once
		network(false);
		drag(pull, -300);
		// Empty text in child 2 of the pull view shows that no load is running after the offline
		// drag.
		assertEquals(0, ((TextView) pull.getChildAt(2)).length());
	}
}
