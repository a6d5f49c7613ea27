/*
 * Checks the news detail screen for item 2. It covers the loaded fields, the web body, the
 * thumbnail preview, collect and uncollect under type 2, commenting and the share launch. It also
 * checks that a comment from a member id the server doesn't know is refused. open, comment and
 * comments are shared steps: load the screen and wait for its title, post through the
 * share/comment bar and wait for any toast, and read the item's comments from the server as JSON
 * text. Each result is confirmed by querying the server's lists through call.
 */
package com.miriro.jiaotong.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.R;
import com.miriro.jiaotong.application.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class XinWenDetialActivityTest extends AppTest {

	/**
	 * Returns only after the title has loaded, so callers always work on a filled screen.
	 */
	static XinWenDetialActivity open() {
		XinWenDetialActivity a = Robolectric.buildActivity(XinWenDetialActivity.class, new Intent().putExtra("id", "2")).setup().get();
		TextView title = (TextView) a.findViewById(R.id.xinwen_activity_title);
		waitFor(() -> title.length() > 0);
		return a;
	}

	// 发表评论：打开分享栏和评论框，输入并发送
	static void comment(XinWenDetialActivity a, String text) {
		a.findViewById(R.id.xinwen_activity_download).performClick();
		a.findViewById(R.id.share_comment_btn_comment).performClick();
		((EditText) a.findViewById(R.id.share_comment_layout_edt_comment)).setText(text);
		// Clears earlier toasts, so the wait below ends on this submit's toast, whether success or
		// failure.
		ShadowToast.reset();
		a.findViewById(R.id.share_comment_iv_submit).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	static String comments() throws Exception {
		// Reads type-2 comments for item 2 from offset 0, as JSON text for contains checks.
		return call("m=commentlist", "cx[comment_id]", "2", "cx[type]", "2", "cx[offset]", "0").getJSONArray("data").toString();
	}

	@Test
	public void detailPreviewWebCollectCommentAndShare() throws Exception {
		String uid = signIn();
		XinWenDetialActivity a = open();
		assertEquals("城东高架桥夜间封闭施工", ((TextView) a.findViewById(R.id.xinwen_activity_title)).getText().toString());
		assertEquals("交通广播", ((TextView) a.findViewById(R.id.xinwen_activity_author)).getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.xinwen_activity_content)).getText().toString().contains("请绕行滨河路"));
		// The web view loads the server's content page for the same id.
		assertTrue(shadowOf((WebView) a.findViewById(R.id.xinwen_activity_webview)).getLastLoadedUrl().endsWith("m=content_view&id=2"));
		a.findViewById(R.id.xinwen_activity_thumb).performClick();
		Intent preview = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageViewPreview.class.getName(), preview.getComponent().getClassName());
		assertEquals(server.baseUrl() + "img/news2.png", preview.getStringExtra("thumb"));
		// 收藏（类型2）；再打开时星为实心，点一次取消
		a.findViewById(R.id.xinwen_activity_collect).performClick();
		waitFor(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The newest type-2 collection is expected first, so index 0 must be item 2.
		assertEquals("2", call("m=collectlist", "cx[userid]", uid, "cx[type]", "2").getJSONArray("data").getJSONObject(0).getString("id"));
		// another item's screen opened on top leaves this one's state alone: a tap here uncollects, another collects
		Robolectric.buildActivity(XinWenDetialActivity.class, new Intent().putExtra("id", "3")).setup();
		// Gives the second screen's loading time to run before tapping here, so anything it
		// changes is already in place.
		settle(300);
		a.findViewById(R.id.xinwen_activity_collect).performClick();
		waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.xinwen_activity_collect).performClick();
		waitFor(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		ImageView star = (ImageView) open().findViewById(R.id.xinwen_activity_collect);
		// The drawable is identified by the resource it was created from, which shows that the new
		// screen read the collected state.
		assertEquals(R.drawable.star_icon, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Zero rows confirm the last tap removed the collection on the server.
		assertEquals(0, call("m=collectlist", "cx[userid]", uid, "cx[type]", "2").getJSONArray("data").length());
		String text = "绕行很顺 " + System.nanoTime();
		// The comment is posted from the first screen, which is still alive under the others.
		comment(a, text);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue(comments().contains(text));
		ListView rows = (ListView) a.findViewById(R.id.xinwen_activity_listview_comment);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		// The view tt_without is gone once the list has rows.
		assertEquals(View.GONE, a.findViewById(R.id.xinwen_activity_tt_without).getVisibility());
		a.findViewById(R.id.share_comment_btn_share).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getStringExtra("sharetext").contains("请绕行滨河路"));
	}

	@Test
	public void commentOfUnknownMemberIsRefused() throws Exception {
		// Sets a uid the server does not know, without signing in, so the server refuses the
		// comment.
		MyApplication.getInstance().getSpUtil().setUid("987654");
		XinWenDetialActivity a = open();
		String text = "无名评论 " + System.nanoTime();
		comment(a, text);
		assertEquals("评论失败", ShadowToast.getTextOfLatestToast());
		// The server must not have stored the refused text.
		assertTrue(!comments().contains(text));
	}
}
