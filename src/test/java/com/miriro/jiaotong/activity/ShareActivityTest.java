/*
 * Drives the share sheet under Robolectric. Each test opens ShareActivity through open with a
 * fixed share text, a mode and an image path, taps one control, then checks that the sheet
 * finishes and which toast appears. The first test walks all six platform buttons in text mode
 * (null) and in image mode. It reopens the sheet for every tap, because a tap finishes it. The
 * second test covers the authorisation dialog, the cancel button, a touch outside the sheet and a
 * launch with no extras.
 */
package com.miriro.jiaotong.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.R;

import org.junit.Test;

import cn.sharesdk.framework.Platform;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

public class ShareActivityTest extends AppTest {

	/**
	 * Builds the launch intent and runs the activity through create, start and resume. A null mode
	 * keeps the image-path check in the first test from running, even though the image path extra
	 * is always present.
	 */
	private static ShareActivity open(String mode) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
		return Robolectric.buildActivity(ShareActivity.class, i.putExtra("sharetext", "路况").putExtra("mode", mode).putExtra("imagepath", "/sdcard/a.jpg")).setup().get();
	}

	@Test
	public void eachPlatformClosesTheSheetAndReportsTheFailure() {
		// The first two ids are the WeChat targets, so the expected toast switches at index 2
		// below.
		int[] ids = {R.id.share_wechat, R.id.share_wechatconments, R.id.share_sinaweibo, R.id.share_qq, R.id.share_tweibo, R.id.share_qzone};
		for (String mode : new String[] {null, "imagepath"}) {
			for (int i = 0; i < ids.length; i++) {
				ShareActivity a = open(mode);
				// Clears toasts left by the previous iteration, so the assertion below sees only
				// this tap's toast.
				ShadowToast.reset();
				a.findViewById(ids[i]).performClick();
				assertTrue(a.isFinishing());
				// the picture goes with every share in image mode
				if (mode != null) {
					assertEquals("/sdcard/a.jpg", Platform.sharedForTest.imagePath);
				}
				settle(50);
				// no social app here: share ends in the error path (WeChat's callback shows its notice)
				assertEquals(i < 2 ? "目前您的微信版本过低或未安装微信，需要安装微信才能使用" : "分享失败", ShadowToast.getTextOfLatestToast());
			}
		}
	}

	@Test
	public void authorisationDialogCancelAndTouchOutside() {
		ShareActivity a = open(null);
		a.findViewById(R.id.share_oauth).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertFalse(a.isFinishing());
		d.findViewById(R.id.share_oauth_dialog_layout_cancel).performClick();
		assertEquals("清除授权信息成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());
		a.findViewById(R.id.share_oauth).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_oauth_dialog_layout_sina).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		a.findViewById(R.id.share_cancel).performClick();
		assertTrue(a.isFinishing());
		ShareActivity b = open("imagepath");
		long t = SystemClock.uptimeMillis();
		// A touch at (5, 5) is expected to land outside the sheet's content, and that closes the
		// sheet.
		b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(b.isFinishing());
		// without a text to share the sheet closes at once
		assertTrue(Robolectric.buildActivity(ShareActivity.class).setup().get().isFinishing());
	}
}
