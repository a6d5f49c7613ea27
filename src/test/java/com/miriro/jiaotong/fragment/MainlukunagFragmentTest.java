/*
 * Tests the traffic report tab of the main screen: choosing today, past or yesterday from the
 * drawer, picking a date, opening rows and the map, and paging by pulling down and up. Each view
 * is checked against the traffictextShow response for the same day and offset. open must run
 * first, because it sets main, page, pull and list. Every helper then waits until both loading
 * labels of the pull view are empty.
 */
package com.miriro.jiaotong.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.R;
import com.miriro.jiaotong.activity.MainTabActivity;
import com.miriro.jiaotong.activity.MapActivity;
import com.miriro.jiaotong.activity.TrafficDetialActivity;
import com.miriro.jiaotong.adapter.MainTabFragmentAdapter;
import com.miriro.jiaotong.common.utils.TimeUtil;
import com.miriro.jiaotong.view.pulltorefreshlistview.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainlukunagFragmentTest extends AppTest {

	private MainTabActivity main;
	private View page;
	private PullToRefreshListView pull;
	private ListView list;

	// the traffic tab of the main screen, its first list loaded
	private void open() {
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.main_tab_activity_top_lukuang).performClick();
		MainTabFragmentAdapter pages = (MainTabFragmentAdapter) ((ViewPager) main.findViewById(R.id.main_tab_activity_viewpager)).getAdapter();
		waitFor(() -> pages.getItemFragment(1).getView() != null);
		page = pages.getItemFragment(1).getView();
		pull = (PullToRefreshListView) page.findViewById(R.id.pull_refresh_list);
		list = pull.getRefreshableView();
		// Waiting on loaded ensures the first list answer has been applied before the test acts.
		waitFor(this::loaded);
	}

	// the list's loading label is gone
	private boolean loaded() {
		// Children 0 and 2 of the pull view are its two loading labels; both empty means no load
		// is running.
		return ((TextView) pull.getChildAt(0)).length() == 0 && ((TextView) pull.getChildAt(2)).length() == 0;
	}

	private void choose(int drawerItem) {
		main.findViewById(drawerItem).performClick();
		// Idling runs the posted drawer action before the wait on the load it starts.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(this::loaded);
	}

	// the date picker of the page, December 2026
	private void pick(int day) {
		page.findViewById(R.id.main_lukuang_fragment_choicetime).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, so 11 selects the twelfth month.
		picker.updateDate(2026, 11, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(this::loaded);
	}

	private static JSONArray reports(String day, int offset) throws Exception {
		return call("m=traffictextShow", "cx[addtime]", day, "cx[offset]", "" + offset).getJSONArray("data");
	}

	// the list shows the server's first page for that day, or the empty layout
	private void showsDay(String label, String day) throws Exception {
		assertEquals(label, ((TextView) page.findViewById(R.id.main_lukuang_fragment_choicetime)).getText().toString());
		JSONArray want = reports(day, 0);
		// The empty layout must be visible exactly when the server has no reports for the day.
		assertEquals(want.length() == 0, page.findViewById(R.id.without_layout).getVisibility() == View.VISIBLE);
		if (want.length() > 0) {
			// The count is checked only when there are rows, because the list may keep old rows
			// behind the empty layout.
			assertEquals(want.length(), list.getCount());
		}
		for (int i = 0; i < want.length(); i++) {
			assertEquals(want.getJSONObject(i).getString("id"), ((Map<?, ?>) list.getAdapter().getItem(i)).get("id"));
		}
	}

	@Test
	public void drawerDatesPickerMapRowAndReload() throws Exception {
		// A report saved now falls on today, so today's list shows it first.
		call("m=traffictext_save", "cx[uid]", signIn(), "cx[title]", "路口积水");
		open();
		choose(R.id.main_menu_layout_lukunag_jintian);
		showsDay("今天", TimeUtil.getTodayTime());
		assertEquals("路口积水", ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));
		choose(R.id.main_menu_layout_lukunag_yiwang);
		// The past view is compared with the server's answer for an empty day string.
		showsDay("以往", "");
		choose(R.id.main_menu_layout_lukuang_zuotian);
		showsDay("昨天", TimeUtil.getYesterdayTime());
		pick(5); // a seeded day
		showsDay("12-5", "2026-12-05");
		// a row opens its report
		Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(0);
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(TrafficDetialActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(row.get("id"), next.getStringExtra("id"));
		page.findViewById(R.id.main_lukuang_fragment_tt_map).performClick();
		assertEquals(MapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// an empty day: a tap on the empty layout loads again, with the spinner
		pick(6);
		showsDay("12-6", "2026-12-06");
		// it hides the old rows, and the date above it still opens the picker
		View empty = page.findViewById(R.id.without_layout);
		// An opaque background spanning the list's top and bottom is what hides the previous day's
		// rows.
		assertEquals(PixelFormat.OPAQUE, empty.getBackground().getOpacity());
		assertEquals(empty.getTop(), pull.getTop());
		assertEquals(empty.getBottom(), pull.getBottom());
		// The tap is dispatched through the page, so it proves that the empty layout does not
		// cover the date label.
		tap(page.findViewById(R.id.main_lukuang_fragment_choicetime));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		View spinner = page.findViewById(R.id.circleprogressbar_layout);
		page.findViewById(R.id.without_layout).performClick();
		// The spinner shows at once on the click, before the answer arrives.
		assertEquals(View.VISIBLE, spinner.getVisibility());
		waitFor(() -> spinner.getVisibility() == View.GONE);
	}

	// a finger taps the middle of the view, on the page
	private void tap(View v) {
		// at is the view's window position and origin is the page's; their difference plus half
		// the size gives the view's centre in page coordinates. Example: a view at 40,120 on a
		// page at 0,100, sized 80 by 30, gives 80,35.
		int[] at = new int[2], origin = new int[2];
		v.getLocationInWindow(at);
		page.getLocationInWindow(origin);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			page.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] - origin[0] + v.getWidth() / 2, at[1] - origin[1] + v.getHeight() / 2, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void drag(int dy) {
		long t = SystemClock.uptimeMillis();
		// dy -400 sends y 300, 200, -100 and -100, an upward drag, while dy 400 drags downward.
		int[] ys = {300, 300 + dy / 4, 300 + dy, 300 + dy};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 4; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], 100, ys[i], 0));
		}
		waitFor(this::loaded);
	}

	@Test
	public void offlinePullEndsThenTheNextPageAppearsWithoutAFirst() throws Exception {
		String uid = signIn();
		// Eleven reports fill more than one 10-row page, so offset 1 is not empty.
		for (int i = 0; i < 11; i++) {
			call("m=traffictext_save", "cx[uid]", uid, "cx[title]", "late " + i);
		}
		network(false);
		open();
		// offline: the pull ends at once and sends nothing
		drag(-400);
		network(true);
		// the page after the first, which never loaded
		drag(-400);
		// With the first page never loaded, the pull up still fetches offset 1, and that page's
		// first report becomes the first row.
		assertEquals(reports("", 1).getJSONObject(0).getString("id"), ((Map<?, ?>) list.getAdapter().getItem(0)).get("id"));
	}

	@Test
	public void pullDownReplacesPullUpAppendsEmptyPageToasts() throws Exception {
		String uid = signIn(), today = TimeUtil.getTodayTime();
		for (int i = 0; i < 11; i++) {
			call("m=traffictext_save", "cx[uid]", uid, "cx[title]", "report " + i);
		}
		open();
		choose(R.id.main_menu_layout_lukunag_jintian);
		assertEquals(10, list.getCount());
		int total = 0;
		// total adds up every server page for today until an empty one.
		for (int off = 0; reports(today, off).length() > 0; off++) {
			total += reports(today, off).length();
		}
		int toasts = ShadowToast.shownToastCount();
		// Each round scrolls to the end and pulls up until a toast appears; the test fails after
		// five rounds instead of looping forever.
		for (int n = 0; ShadowToast.shownToastCount() == toasts; n++) {
			assertTrue(n < 5);
			list.setSelection(list.getCount() - 1);
			settle(100);
			drag(-400);
		}
		// The toast comes from the pull that found no more pages, and the list then holds every
		// report of the day.
		assertEquals("信息已经加载完毕！", ShadowToast.getTextOfLatestToast());
		assertEquals(total, list.getCount());
		list.setSelection(0);
		settle(100);
		// A pull down at the top reloads the first page, replacing the appended rows.
		drag(400);
		assertEquals(10, list.getCount());
	}
}
