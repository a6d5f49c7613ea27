/*
 * Checks that the HTML image getter hands back a drawable at once with empty bounds, then sizes
 * that same drawable to the display width once the picture has been fetched from the test server.
 * The image loader is torn down and initialised again with the test activity's context before the
 * getter is built, so the load runs against this test's application.
 */
package com.miriro.jiaotong.common.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.application.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class URLImageGetterParserTest extends AppTest {

	@Test
	public void imageIsLoadedFromTheServerAndSpansTheScreen() {
		Activity a = Robolectric.setupActivity(Activity.class);
		// the loader is a singleton that outlives the test's application: set it up for this one, as at a start
		ImageLoader.getInstance().destroy();
		MyApplication.initImageLoader(a.getApplicationContext());
		TextView t = new TextView(a);
		URLImageGetterParser getter = new URLImageGetterParser(t, a);
		Drawable d = getter.getDrawable("img/inline.png");
		// Empty bounds show that the getter returned a placeholder before any download finished.
		assertTrue(d.getBounds().isEmpty());
		t.setText(Html.fromHtml("正文<img src=\"img/inline.png\">", getter, null));
		// a collection may run at any moment while the picture loads: the load must still complete
		System.gc();
		// d was captured before setText, so this waits on the same object that the getter later
		// resizes in place.
		waitFor(() -> !d.getBounds().isEmpty());
		// The width must equal the display width exactly, while the height is checked as a fixed
		// pixel count.
		assertEquals(Common.getDisplayWidth(a), d.getBounds().width());
		assertEquals(48, d.getBounds().height());
	}
}
