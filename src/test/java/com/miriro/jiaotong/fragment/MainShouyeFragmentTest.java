/*
 * Checks the home tab of the main screen: the headline and its time from the index response, the
 * four groups of the expandable list and the screens their first children open, and reloading by
 * pull gesture and by the empty layout. Other tests cover starting offline, a server that goes
 * down and comes back on the same port, and pulls made while a load is still pending. In that last
 * test, AsyncTask work is held in a list until the test runs it.
 */
package com.miriro.jiaotong.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.miriro.jiaotong.AppTest;
import com.sun.net.httpserver.HttpServer;
import com.miriro.jiaotong.R;
import com.miriro.jiaotong.activity.ImageViewPreview;
import com.miriro.jiaotong.activity.MainTabActivity;
import com.miriro.jiaotong.activity.ShiPinActivity;
import com.miriro.jiaotong.activity.TrafficOfficailDetialActivity;
import com.miriro.jiaotong.activity.XinWenDetialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainShouyeFragmentTest extends AppTest {

	// a finger drags the page down by dy px and lets go
	private static void pull(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		int[] ys = {50, 50 + dy / 2, 50 + dy, 50 + dy};
		for (int i = 0; i < 4; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		settle(300);
	}

	@Test
	public void homeFillsFromIndexOpensItemsAndReloads() {
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		ViewGroup top = (ViewGroup) a.findViewById(R.id.main_shouye_frg_layout);
		View page = (View) top.getParent();
		TextView title = (TextView) page.findViewById(R.id.main_shouye_fragment_title);
		waitFor(() -> title.getText().length() > 0);
		// These values come from the server's seeded index data, so changing that data breaks the
		// checks.
		assertEquals("跨年夜地铁延长运营至凌晨两点", title.getText().toString());
		assertEquals("2026-12-28 09:10", ((TextView) page.findViewById(R.id.main_shouye_fragment_time)).getText().toString());
		page.findViewById(R.id.imgView).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(XinWenDetialActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("id"));
		// groups: official traffic, video, ad, news; the first child of each opens its screen
		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.main_shouye_fragment_listview);
		ExpandableListAdapter ad = list.getExpandableListAdapter();
		assertEquals(4, ad.getGroupCount());
		Class<?>[] screens = {TrafficOfficailDetialActivity.class, ShiPinActivity.class, ImageViewPreview.class, XinWenDetialActivity.class};
		int[] sizes = {2, 2, 2, 3};
		// flat is the flattened position of group g's header with every group expanded: 0, then 3,
		// 6 and 9 for sizes 2, 2, 2 and 3. flat + 1 is the group's first child.
		for (int g = 0, flat = 0; g < 4; flat += sizes[g++] + 1) {
			assertEquals(sizes[g], ad.getChildrenCount(g));
			list.performItemClick(null, flat + 1, 0);
			next = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[g].getName(), next.getComponent().getClassName());
			// The ad group passes its image under thumb; the other groups pass an id.
			String key = g == 2 ? "thumb" : "id";
			assertEquals(((Map<?, ?>) ad.getChild(g, 0)).get(key), next.getStringExtra(key));
		}
		// a short pull only stretches the header; a long one shows the crouton and reloads
		View scroll = page.findViewById(R.id.main_shouye_fragment_scrollView);
		int views = top.getChildCount();
		// A 60 px pull must leave the top layout's child count and the adapter unchanged: no
		// crouton and no reload.
		pull(scroll, 60);
		assertEquals(views, top.getChildCount());
		assertEquals(ad, list.getExpandableListAdapter());
		pull(scroll, 300);
		// The crouton is inserted as child 0 of the top layout.
		assertEquals("正在刷新…", ((TextView) top.getChildAt(0)).getText().toString());
		waitFor(() -> list.getExpandableListAdapter() != ad);
		ExpandableListAdapter reloaded = list.getExpandableListAdapter();
		// Clicking the empty layout reloads as well, which sets yet another adapter.
		page.findViewById(R.id.without_layout).performClick();
		waitFor(() -> list.getExpandableListAdapter() != reloaded);
		assertEquals(4, list.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void offlineStartShowsTheEmptyLayoutWhoseTapLoads() {
		network(false);
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		View page = (View) a.findViewById(R.id.main_shouye_frg_layout).getParent(), empty = page.findViewById(R.id.without_layout);
		assertEquals(View.VISIBLE, empty.getVisibility());
		// Offline, the spinner is hidden at once and the empty layout is shown instead of waiting
		// on a request.
		assertEquals(View.GONE, page.findViewById(R.id.circleprogressbar_layout).getVisibility());
		network(true);
		empty.performClick();
		TextView title = (TextView) page.findViewById(R.id.main_shouye_fragment_title);
		waitFor(() -> title.getText().length() > 0);
	}

	@Test
	public void pullsWhileLoadingAddNoLoadAndAnAnswerAfterLeavingIsKept() {
		// background work waits until the test runs it
		List<Runnable> waiting = new ArrayList<>();
		// From here on, every AsyncTask executed is added to waiting instead of running.
		ShadowPausedAsyncTask.overrideExecutor(waiting::add);
		ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
		View page = (View) c.get().findViewById(R.id.main_shouye_frg_layout).getParent();
		// tasks counts what the first load queued; the two pulls below must add nothing while that
		// load is pending.
		int tasks = waiting.size();
		pull(page.findViewById(R.id.main_shouye_fragment_scrollView), 300);
		pull(page.findViewById(R.id.main_shouye_fragment_scrollView), 300);
		assertEquals(tasks, waiting.size());
		// the user leaves before the answer comes
		c.pause().stop().destroy();
		waiting.forEach(Runnable::run);
		TextView title = (TextView) page.findViewById(R.id.main_shouye_fragment_title);
		waitFor(() -> title.getText().length() > 0);
	}

	@Test
	public void serverDownShowsTheEmptyLayoutWhoseTapReloads() throws Exception {
		// The port is kept so the replacement server can bind the address the app already uses.
		int port = new URL(server.baseUrl()).getPort();
		server.stop();
		View page, empty;
		try {
			MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
			page = (View) a.findViewById(R.id.main_shouye_frg_layout).getParent();
			empty = page.findViewById(R.id.without_layout);
			// The finally block brings the server back even if this wait fails, so later tests
			// still reach it.
			waitFor(() -> empty.getVisibility() == View.VISIBLE);
		} finally {
			// the server is back, on the same address
			HttpServer back = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			// The old server object serves as the handler, so the same responses come back.
			back.createContext("/", server);
			back.start();
		}
		empty.performClick();
		TextView title = (TextView) page.findViewById(R.id.main_shouye_fragment_title);
		waitFor(() -> title.getText().length() > 0);
		// A successful load hides the empty layout again.
		assertEquals(View.GONE, empty.getVisibility());
	}
}
