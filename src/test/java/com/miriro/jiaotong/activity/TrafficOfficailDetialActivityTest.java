/*
 * Loads official notice 1 and checks its title, its time and its HTML body as rendered into a
 * TextView.
 */
package com.miriro.jiaotong.activity;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class TrafficOfficailDetialActivityTest extends AppTest {

	@Test
	public void showsTitleTimeAndHtmlContent() {
		TrafficOfficailDetialActivity a = Robolectric.buildActivity(TrafficOfficailDetialActivity.class, new Intent().putExtra("id", "1")).setup().get();
		TextView title = (TextView) a.findViewById(R.id.traffic_officail_detial_title);
		waitFor(() -> title.length() > 0);
		assertEquals("城东高架桥夜间封闭施工", title.getText().toString());
		assertEquals("2026-12-26 16:00", ((TextView) a.findViewById(R.id.traffic_officail_detial_time)).getText().toString());
		Spanned content = (Spanned) ((TextView) a.findViewById(R.id.traffic_officail_detial_content)).getText();
		// HTML: 换行成文字，图片成 ImageSpan
		assertEquals("27日起每晚22点至次日5点封闭，请绕行。\n", content.toString().replace("\uFFFC", ""));
		assertEquals(1, content.getSpans(0, content.length(), ImageSpan.class).length);
	}
}
