/*
 * Follows the news list from the main screen's drawer. The drawer item starts XinWenListActivity,
 * which is built from that intent and compared with the server's newsShow first page. The first
 * row's share button and a click on the second row must start the share and detail screens with
 * the right text and id. The empty layout reloads, and an offline pull ends at once.
 */
package com.miriro.jiaotong.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.R;
import com.miriro.jiaotong.activity.MainTabActivity;
import com.miriro.jiaotong.activity.ShareActivity;
import com.miriro.jiaotong.activity.XinWenDetialActivity;
import com.miriro.jiaotong.activity.XinWenListActivity;
import com.miriro.jiaotong.view.pulltorefreshlistview.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainXinWenFragmentTest extends AppTest {

	@Test
	public void drawerOpensNewsListRowOpensDetailFirstRowShares() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.main_menu_layout_tufa).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(XinWenListActivity.class.getName(), started.getComponent().getClassName());
		// The started intent is only recorded, so the activity is built from it by hand to carry
		// the same extras.
		XinWenListActivity news = Robolectric.buildActivity(XinWenListActivity.class, started).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) news.findViewById(R.id.pull_refresh_list);
		ListView list = pull.getRefreshableView();
		waitFor(() -> list.getChildCount() > 0);
		JSONArray items = call("m=newsShow", "offset", "0").getJSONArray("data");
		assertEquals(items.length(), list.getCount());
		View first = list.getChildAt(0);
		assertEquals(items.getJSONObject(0).getString("title"), ((TextView) first.findViewById(R.id.main_list_xinwen_first_pos_item_title)).getText().toString());
		first.findViewById(R.id.main_list_xinwen_first_pos_item_download).performClick();
		Intent share = shadowOf(news).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(items.getJSONObject(0).getString("title"), share.getStringExtra("sharetext"));
		// The click passes no view, and position 1 must map to the second news item.
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(news).getNextStartedActivity();
		assertEquals(XinWenDetialActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(items.getJSONObject(1).getString("id"), open.getStringExtra("id"));
		// tapping the empty layout loads the first page again
		Object shown = list.getAdapter();
		news.findViewById(R.id.without_layout).performClick();
		waitFor(() -> list.getAdapter() != shown);
		// offline, a pull ends at once
		network(false);
		drag(pull, -300);
		// Empty text in child 2 of the pull view shows that no load is pending after the offline
		// pull.
		assertEquals(0, ((TextView) pull.getChildAt(2)).length());
	}
}
