/*
 * Walks UsersUtils through a guest and then a signed-in user. The guest is not logged in,
 * checkLogin sends them to LoginActivity, and their icon upload is refused. After AppTest's
 * signIn, the same upload succeeds and the stored icon address points under the server's up/ path.
 */
package com.miriro.jiaotong.myutils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.activity.LoginActivity;
import com.miriro.jiaotong.application.MyApplication;
import com.miriro.jiaotong.common.utils.ImageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UsersUtilsTest extends AppTest {

	@Test
	public void loginStateAndIconUpload() throws Exception {
		Activity a = Robolectric.setupActivity(Activity.class);
		String icon = new File(a.getCacheDir(), "icon.jpg").getPath();
		// An 8 by 8 JPEG in the activity's cache dir is the file both uploads send.
		ImageUtils.saveImageToSD(icon, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 90);
		assertFalse(UsersUtils.isLogin());
		UsersUtils.checkLogin(a);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// a guest's upload is refused by the server
		UsersUtils.saveStudentIcon(a, icon);
		// The upload answers later, so the test polls until the failure toast shows.
		waitFor(() -> "修改失败！".equals(ShadowToast.getTextOfLatestToast()));

		signIn();
		assertTrue(UsersUtils.isLogin());
		UsersUtils.saveStudentIcon(a, icon);
		waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(MyApplication.getInstance().getSpUtil().getStudentIcon().startsWith(server.baseUrl() + "up/"));
	}
}
