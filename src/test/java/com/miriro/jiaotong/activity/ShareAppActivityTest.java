/*
 * Follows the drawer's share-app entry from MainTabActivity to ShareAppActivity. It checks that
 * this screen writes a decodable share image into the SD card image directory. It also checks that
 * the header's right button opens ShareActivity in image mode, pointing at that file.
 */
package com.miriro.jiaotong.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;

import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.R;
import com.miriro.jiaotong.myutils.ConfigUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShareAppActivityTest extends AppTest {

	@Test
	public void drawerItemShowsTheShareImageAndOpensTheSheetInImageMode() {
		File image = new File(ConfigUtils.SDcardImagePath + "share_image.jpg");
		// Deleting the file first means the later decode proves this run's screen wrote it, rather
		// than finding a copy left by an earlier run.
		image.delete();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.main_menu_layout_dianzan).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareAppActivity.class.getName(), i.getComponent().getClassName());
		ShareAppActivity a = Robolectric.buildActivity(ShareAppActivity.class, i).setup().get();
		assertNotNull(BitmapFactory.decodeFile(image.getPath()));
		a.findViewById(R.id.head_action_both_rightimage).performClick();
		Intent s = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), s.getComponent().getClassName());
		assertEquals("imagepath", s.getStringExtra("mode"));
		assertEquals(image.getPath(), s.getStringExtra("imagepath"));
	}
}
