/*
 * Checks the video detail screen against the test server for item 1 as a signed-in member. It
 * opens the player, collects under type 3, comments under type 3 and opens the share sheet. The
 * server's lists, queried through call, confirm each action landed. It then finds the control bar
 * laid over the thumbnail by its 全屏 label and sends real taps through the window with tap. This
 * covers inline play and pause and the switch between landscape and portrait. A second test shows
 * that a launch with no id closes the screen without any request that could toast.
 */
package com.miriro.jiaotong.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShiPinActivityTest extends AppTest {

	@Test
	public void detailPlayCollectCommentShareAndFullScreen() throws Exception {
		// signIn returns the member id, which is used below to query that member's collections.
		String uid = signIn();
		ShiPinActivity a = Robolectric.buildActivity(ShiPinActivity.class, new Intent().putExtra("id", "1")).setup().get();
		TextView title = (TextView) a.findViewById(R.id.shipin_activity_title);
		// The detail loads asynchronously, and the title turning non-empty marks its arrival.
		waitFor(() -> title.length() > 0);
		assertEquals("早高峰路况航拍", title.getText().toString());
		assertEquals("小林", ((TextView) a.findViewById(R.id.shipin_activity_author)).getText().toString());
		// 播放：交给 VideoViewBuffer
		a.findViewById(R.id.shipin_activity_iv_open_video).performClick();
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoViewBuffer.class.getName(), play.getComponent().getClassName());
		assertEquals(server.baseUrl() + "media/video1.mp4", play.getStringExtra("path"));
		assertEquals("早高峰路况航拍", play.getStringExtra("video_title"));
		// 收藏（类型3）
		View star = a.findViewById(R.id.shipin_activity_collect);
		star.performClick();
		// The star becoming visible again is what marks the end of the collect request here.
		waitFor(() -> star.getVisibility() == View.VISIBLE);
		assertEquals("1", call("m=collectlist", "cx[userid]", uid, "cx[type]", "3").getJSONArray("data").getJSONObject(0).getString("id"));
		// 评论（类型3）
		a.findViewById(R.id.shipin_activity_download).performClick();
		a.findViewById(R.id.share_comment_btn_comment).performClick();
		// The nano-time suffix makes the text unique, so the server-side contains check cannot
		// match a comment from an earlier run.
		String text = "画面清楚 " + System.nanoTime();
		((EditText) a.findViewById(R.id.share_comment_layout_edt_comment)).setText(text);
		a.findViewById(R.id.share_comment_iv_submit).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(call("m=commentlist", "cx[comment_id]", "1", "cx[type]", "3").getJSONArray("data").toString().contains(text));
		ListView comments = (ListView) a.findViewById(R.id.shipin_activity_listview_comment);
		waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() > 0);
		a.findViewById(R.id.share_comment_btn_share).performClick();
		assertEquals("航拍城区主要干道早高峰通行情况。", shadowOf(a).getNextStartedActivity().getStringExtra("sharetext"));
		// 控制条（叠在缩略图之上）：手指点播放切换内嵌播放器，点全屏切换横屏
		View content = a.findViewById(R.id.shiping_activity_layout_content);
		VideoView video = (VideoView) a.findViewById(R.id.shipin_activity_videobuffer);
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, "全屏", View.FIND_VIEWS_WITH_TEXT);
		// The full-screen control's parent is the bar, and the bar's first child is taken as the
		// play/pause control.
		View fullScreen = found.get(0), playPause = ((ViewGroup) fullScreen.getParent()).getChildAt(0);
		// The test compares against the state just before the tap, because whether playback has
		// started by this point is not fixed.
		boolean playing = video.isPlaying();
		tap(a, playPause);
		assertEquals(!playing, video.isPlaying());
		// The first full-screen tap turns the screen landscape and hides the content below the
		// player. The second tap restores portrait and the content.
		tap(a, fullScreen);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		assertEquals(View.GONE, content.getVisibility());
		tap(a, fullScreen);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		assertEquals(View.VISIBLE, content.getVisibility());
	}

	@Test
	public void withoutAnIdTheScreenClosesAndAsksNothing() {
		ShiPinActivity a = Robolectric.buildActivity(ShiPinActivity.class).setup().get();
		assertTrue(a.isFinishing());
		// Leaves time for any stray request to finish, so a toast from it would show up in the
		// null check.
		settle(300);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** A finger tap at the middle of the view, sent through the activity's window. */
	private static void tap(Activity a, View v) {
		// Idling first lays out the views, so their location and size are real before the touch is
		// aimed.
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		// Window coordinates are used because the events enter at the decor view, whose origin is
		// the window's.
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		// Down and up carry one timestamp, so the pair reads as a tap and not as a long press.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2, 0));
		}
		// Idling afterwards runs whatever the tap posted to the main thread before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
