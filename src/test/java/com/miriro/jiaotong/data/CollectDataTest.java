/*
 * Calls the favourite add and delete methods against the server. For each call it checks the
 * message code sent to a handler, the star image set on the shared ImageView and the latest toast.
 * The calls must stay in this order: each expect consumes exactly one queued code, and the star
 * state carries over from one call to the next.
 */
package com.miriro.jiaotong.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CollectDataTest extends AppTest {

	/**
	 * The main-looper handler appends codes, and expect removes them in arrival order, so a
	 * leftover code would be read by the next expect.
	 */
	private final List<Integer> codes = new ArrayList<Integer>();
	private ImageView star;

	// 等待回调，检查消息码、星标图片和提示
	private void expect(int code, int image, String toast) {
		waitFor(() -> codes.size() > 0);
		assertEquals(code, (int) codes.remove(0));
		assertEquals(image, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addAndDeleteReportStateAndCodes() throws Exception {
		signIn();
		Context c = RuntimeEnvironment.getApplication();
		star = new ImageView(c);
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				codes.add(msg.what);
			}
		};
		// Both objects share one star view, so each image check sees the result of the step before
		// it. The 999 item is the one whose add and delete fail.
		CollectData news = new CollectData(c, star, new ProgressBar(c), "3", h), none = new CollectData(c, star, new ProgressBar(c), "999", h);
		none.favoriteAdd("2");
		expect(1, R.drawable.star_icon1, "添加收藏失败");
		news.favoriteAdd("2");
		expect(0, R.drawable.star_icon, "添加收藏成功");
		// The failing delete leaves the star as the previous successful add set it, which is why
		// star_icon is still expected.
		none.favoriteDelette("2");
		expect(4, R.drawable.star_icon, "取消收藏失败");
		news.favoriteDelette("2");
		expect(2, R.drawable.star_icon1, "取消收藏成功");
	}
}
