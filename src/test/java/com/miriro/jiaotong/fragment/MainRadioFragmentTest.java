/*
 * Runs the radio tab of the main screen against the server: the live programme load, playing and
 * pausing the Vitamio stream, collecting, commenting, sharing and pull-to-refresh. The fragment is
 * taken from the view pager's adapter at index 3. Its private media player is read by reflection
 * to see whether it is playing. The page field must be set before text or tap is used.
 */
package com.miriro.jiaotong.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.R;
import com.miriro.jiaotong.activity.MainTabActivity;
import com.miriro.jiaotong.activity.ShareActivity;
import com.miriro.jiaotong.adapter.MainTabFragmentAdapter;
import com.miriro.jiaotong.myutils.ConfigUtils;
import com.miriro.jiaotong.myutils.UrlUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;

import io.vov.vitamio.MediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainRadioFragmentTest extends AppTest {

	private View page;

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	// taps a view, then waits for the toast it leads to
	private void tap(int id, String toast) {
		page.findViewById(id).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toasts after each wait means the next tap waits for its own toast, not a
		// stale one.
		ShadowToast.reset();
		// Idling runs whatever the click posted before the caller checks state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void failedLoadStopsTheSpinnerPauseWhilePreparingHoldsGuestSendsNoComment() throws Exception {
		// the server can't be reached (UrlUtils keeps the address it was first read with): the spinner stops
		assertTrue(UrlUtils.LuKuangCommentUrl.startsWith(server.baseUrl()));
		// Nothing listens here, so the first load fails and shows the error toast.
		ConfigUtils.baseurl = "http://127.0.0.1:1/";
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.main_tab_activity_top_guangbo).performClick();
		MainRadioFragment radio = (MainRadioFragment) ((MainTabFragmentAdapter) ((ViewPager) main.findViewById(R.id.main_tab_activity_viewpager)).getAdapter()).getItemFragment(3);
		waitFor(() -> ShadowToast.showedToast("数据加载异常！"));
		page = radio.getView();
		assertEquals(View.GONE, page.findViewById(R.id.main_radio_frag_pb).getVisibility());
		// loaded again; play and pause at once, before the stream is ready
		ConfigUtils.baseurl = server.baseUrl();
		// Calling onRefresh directly reloads from the restored base URL without a pull gesture.
		radio.onRefresh();
		// The play button is enabled only after a programme has loaded, so this orders the clicks
		// after the load.
		waitFor(() -> page.findViewById(R.id.main_radio_frag_open).isEnabled());
		page.findViewById(R.id.main_radio_frag_open).performClick();
		// The second click comes with no idle in between, while the stream is still preparing, and
		// the player must not end up playing.
		page.findViewById(R.id.main_radio_frag_open).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Field player = MainRadioFragment.class.getDeclaredField("mMediaPlayer");
		player.setAccessible(true);
		assertFalse(((MediaPlayer) player.get(radio)).isPlaying());
		// a guest's comment: the login screen, and nothing sent
		page.findViewById(R.id.main_radio_frag_download).performClick();
		page.findViewById(R.id.share_comment_btn_comment).performClick();
		((EditText) page.findViewById(R.id.share_comment_layout_edt_comment)).setText("游客评论");
		page.findViewById(R.id.share_comment_iv_submit).performClick();
		// After a pause long enough for a request to answer, the missing failure toast and the
		// started login screen show that the guest was redirected instead of commenting.
		settle(300);
		assertFalse(ShadowToast.showedToast("评论失败"));
		assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith(".LoginActivity"));
	}

	@Test
	public void programFlowPlayCollectCommentShareRefresh() throws Exception {
		String uid = signIn();
		JSONObject live = call("m=getlive").getJSONObject("data");
		// a listener's comment is already there when the page opens
		call("m=addcomment", "cx[uid]", uid, "cx[comment_id]", live.getString("id"), "cx[type]", "4", "cx[content]", "早上好 " + uid);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.main_tab_activity_top_guangbo).performClick();
		MainRadioFragment radio = (MainRadioFragment) ((MainTabFragmentAdapter) ((ViewPager) main.findViewById(R.id.main_tab_activity_viewpager)).getAdapter()).getItemFragment(3);
		// A non-empty title shows that the programme response has been applied to the page.
		waitFor(() -> radio.getView() != null && ((TextView) radio.getView().findViewById(R.id.main_radio_frag_title)).length() > 0);
		page = radio.getView();
		ListView comments = (ListView) page.findViewById(R.id.main_radio_frag_listview_comment);
		waitFor(() -> comments.getAdapter() != null && ("早上好 " + uid).equals(((Map<?, ?>) comments.getAdapter().getItem(0)).get("content")));
		assertEquals(live.getString("title"), text(R.id.main_radio_frag_title));
		assertEquals(live.getString("program"), text(R.id.main_radio_frag_author));
		// the host images turn by themselves every 5 s
		View flow = page.findViewById(R.id.viewflow);
		// The flow has one child per host entry in the response.
		assertEquals(live.getJSONArray("host").length(), ((ViewGroup) flow).getChildCount());
		// Idling 5.5 s of looper time passes one 5 s turn, so the flow has scrolled exactly one
		// width, to the second image.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
		assertTrue(flow.getWidth() > 0);
		assertEquals(flow.getWidth(), flow.getScrollX());
		// play, then pause the stream
		Field player = MainRadioFragment.class.getDeclaredField("mMediaPlayer");
		player.setAccessible(true);
		// The first tap plays and the second pauses; the record animation is attached only while
		// playing.
		tap(R.id.main_radio_frag_open, "开始播放！");
		assertTrue(((MediaPlayer) player.get(radio)).isPlaying());
		assertNotNull(page.findViewById(R.id.main_radio_frag_iv_jiaopian).getAnimation());
		tap(R.id.main_radio_frag_open, "暂停播放！");
		assertFalse(((MediaPlayer) player.get(radio)).isPlaying());
		assertNull(page.findViewById(R.id.main_radio_frag_iv_jiaopian).getAnimation());
		// collect, then uncollect: the server holds the favourite in between
		tap(R.id.main_radio_frag_collect, "添加收藏成功");
		// Reading the server's collect list proves that the tap reached the server, not just the
		// star.
		assertEquals(live.getString("id"), call("m=collectlist", "cx[userid]", uid, "cx[type]", "4").getJSONArray("data").getJSONObject(0).getString("id"));
		tap(R.id.main_radio_frag_collect, "取消收藏成功");
		assertEquals(0, call("m=collectlist", "cx[userid]", uid, "cx[type]", "4").getJSONArray("data").length());
		// the share bar: a comment, then share
		page.findViewById(R.id.main_radio_frag_download).performClick();
		page.findViewById(R.id.share_comment_btn_comment).performClick();
		EditText edit = (EditText) page.findViewById(R.id.share_comment_layout_edt_comment);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.setText("收听中 " + uid);
		tap(R.id.share_comment_iv_submit, "评论成功");
		// The newest comment comes first from the server, and the page's list shows it first once
		// it reloads.
		JSONObject held = call("m=commentlist", "cx[type]", "4", "cx[comment_id]", live.getString("id")).getJSONArray("data").getJSONObject(0);
		assertEquals("收听中 " + uid, held.getString("content"));
		waitFor(() -> ("收听中 " + uid).equals(((Map<?, ?>) comments.getAdapter().getItem(0)).get("content")));
		page.findViewById(R.id.share_comment_btn_share).performClick();
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// The share text is the programme content text shown on the page.
		assertEquals(text(R.id.main_radio_frag_content), share.getStringExtra("sharetext"));
		// pulling the page down loads the program again
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) page.findViewById(R.id.refresh_layout);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 100, moves to 140, 400 and 700, then lifts: a 600 px pull,
		// which must be enough to start a refresh.
		int[] ys = {100, 140, 400, 700, 700};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			// All events share the down time t and are spaced 50 ms apart.
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], 100, ys[i], 0));
		}
		assertTrue(refresh.isRefreshing());
		// frames of the spinner (index 1), drawn as the screen would: its animation's end starts the reload
		Canvas frame = new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// drawChild is protected in ViewGroup, so it is reached through reflection.
		Method drawChild = ViewGroup.class.getDeclaredMethod("drawChild", Canvas.class, View.class, long.class);
		drawChild.setAccessible(true);
		waitFor(() -> {
			try {
				drawChild.invoke(refresh, frame, refresh.getChildAt(1), SystemClock.uptimeMillis());
			} catch (Exception e) {
				// Rethrowing as AssertionError makes a failed draw end the wait instead of being
				// swallowed.
				throw new AssertionError(e);
			}
			return "正在刷新内容，请稍等!".equals(ShadowToast.getTextOfLatestToast());
		});
		// The spinner stops once the reload has answered.
		waitFor(() -> !refresh.isRefreshing());
	}
}
