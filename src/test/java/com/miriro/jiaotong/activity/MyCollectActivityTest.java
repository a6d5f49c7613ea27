package com.miriro.jiaotong.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.R;
import com.miriro.jiaotong.fragment.MyCollectFragment;
import com.miriro.jiaotong.view.pulltorefreshlistview.PullToRefreshListView;

import org.junit.Test;

import java.lang.reflect.Field;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyCollectActivityTest extends AppTest {

	// 某类型的收藏页，等其列表加载完
	private static MyCollectFragment page(MyCollectActivity a, String type) {
		waitFor(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f != null && type.equals(f.getArguments().getString("type"))));
		MyCollectFragment f = (MyCollectFragment) a.getSupportFragmentManager().getFragments().stream()
				.filter(g -> g != null && type.equals(g.getArguments().getString("type"))).findFirst().get();
		waitFor(() -> f.mCircleProgressBarLayout.getVisibility() == View.GONE);
		return f;
	}

	private static ListView list(MyCollectFragment f) {
		return ((PullToRefreshListView) f.mView.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	@Test
	public void tabsPagedFavouritesAndRowsOpenTheirScreens() throws Exception {
		String uid = signIn();
		for (String[] f : new String[][] {{"2", "3"}, {"2", "1"}, {"4", "1"}}) {
			call("m=addcollect", "cx[userid]", uid, "cx[type]", f[0], "cx[oid]", f[1]);
		}
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.mycollect_activity_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("新闻视频广播", "" + pager.getAdapter().getPageTitle(0) + pager.getAdapter().getPageTitle(1) + pager.getAdapter().getPageTitle(2));
		// 新闻：最新收藏在前
		MyCollectFragment news = page(a, "2");
		ListView rows = list(news);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("跨年夜地铁延长运营至凌晨两点", ((TextView) rows.getChildAt(0).findViewById(R.id.mycollect_list_item_title)).getText().toString());
		// 上拉：下一页为空，提示已加载完毕，列表不变
		PullToRefreshListView pull = (PullToRefreshListView) news.mView.findViewById(R.id.pull_refresh_list);
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("信息已经加载完毕！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, rows.getAdapter().getCount());
		// offline, a pull ends at once; neither pull moves past the first page
		network(false);
		drag(pull, -300);
		assertEquals(0, ((TextView) pull.getChildAt(2)).length());
		network(true);
		Field page = MyCollectFragment.class.getDeclaredField("page");
		page.setAccessible(true);
		assertEquals(0, page.getInt(news));
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(XinWenDetialActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("3", open.getStringExtra("id"));
		// 视频：没有收藏，显示空布局
		assertEquals(View.VISIBLE, page(a, "3").withoutLayout.getVisibility());
		// 广播：回到主界面的广播页
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		ListView radio = list(page(a, "4"));
		assertEquals(1, radio.getAdapter().getCount());
		radio.performItemClick(radio.getChildAt(0), 0, 0);
		assertEquals(MainTabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(3, ((ViewPager) main.findViewById(R.id.main_tab_activity_viewpager)).getCurrentItem());
	}
}
