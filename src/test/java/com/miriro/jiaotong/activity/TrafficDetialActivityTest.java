/*
 * Opens the detail of road report 1 as a signed-in member and checks the fields the server
 * returns. It then covers the thumbnail's preview launch, collecting under type 1 and posting a
 * comment under type 1. After each action the server's lists are queried directly through call to
 * confirm the change landed. This keeps the check independent of how the screen redraws.
 */
package com.miriro.jiaotong.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrafficDetialActivityTest extends AppTest {

	@Test
	public void reportPreviewCollectAndComment() throws Exception {
		String uid = signIn();
		TrafficDetialActivity a = Robolectric.buildActivity(TrafficDetialActivity.class, new Intent().putExtra("id", "1")).setup().get();
		TextView name = (TextView) a.findViewById(R.id.traffic_detial_nickname);
		// Fields fill in after an asynchronous load, and the nickname turning non-empty marks that
		// the load has arrived.
		waitFor(() -> name.length() > 0);
		assertEquals("热心听众", name.getText().toString());
		assertEquals("城东区 滨河路 东向西", ((TextView) a.findViewById(R.id.traffic_detial_address)).getText().toString());
		assertEquals("拥堵", ((TextView) a.findViewById(R.id.traffic_detial_status)).getText().toString());
		assertEquals("两车追尾，占用一条车道", ((TextView) a.findViewById(R.id.traffic_detial_content)).getText().toString());
		View thumb = a.findViewById(R.id.traffic_detial_thumb);
		assertEquals(View.VISIBLE, thumb.getVisibility());
		thumb.performClick();
		// The preview receives the thumbnail's full address, built from the server base plus the
		// relative path the report holds.
		assertEquals(server.baseUrl() + "img/report1.png", shadowOf(a).getNextStartedActivity().getStringExtra("thumb"));
		View star = a.findViewById(R.id.traffic_detial_collect);
		star.performClick();
		waitFor(() -> star.getVisibility() == View.VISIBLE);
		// The newest collection of type 1 is expected first, so index 0 must be this report.
		assertEquals("1", call("m=collectlist", "cx[userid]", uid, "cx[type]", "1").getJSONArray("data").getJSONObject(0).getString("id"));
		a.findViewById(R.id.share_comment_btn_comment).performClick();
		// The nano-time suffix keeps the text unique, so the contains check cannot hit an older
		// comment.
		String text = "已经清理 " + System.nanoTime();
		((EditText) a.findViewById(R.id.share_comment_layout_edt_comment)).setText(text);
		a.findViewById(R.id.share_comment_iv_submit).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(call("m=commentlist", "cx[comment_id]", "1", "cx[type]", "1").getJSONArray("data").toString().contains(text));
	}
}
