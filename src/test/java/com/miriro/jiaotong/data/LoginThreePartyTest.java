/*
 * Exercises third-party sign-in from the login screen. With no platform account the attempt fails
 * with a toast. With a profile set through Platform.signInForTest, the first click registers a
 * member and the next one logs in as that member. The stored uid, user name and nick are read back
 * through the application's preference helper. Each test clears its platform sign-in at the end.
 */
package com.miriro.jiaotong.data;

import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.R;
import com.miriro.jiaotong.activity.LoginActivity;
import com.miriro.jiaotong.activity.MainTabActivity;
import com.miriro.jiaotong.application.MyApplication;
import com.miriro.jiaotong.myutils.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginThreePartyTest extends AppTest {

	@Test
	public void sinaWeiboUserIsRegisteredThenLoggedIn() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		SharePreferenceUtil sp = MyApplication.getInstance().getSpUtil();
		// nobody signed in to Weibo on this device
		a.findViewById(R.id.login_activity_sina).performClick();
		waitFor(() -> "授权失败，请重新尝试！".equals(ShadowToast.getTextOfLatestToast()));
		// The failed attempt must leave no uid stored and no progress dialog open.
		assertTrue(sp.getUid().isEmpty());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The nanoTime suffix gives a platform id the server has not seen, so the first click
		// takes the registration path even if members from earlier runs remain.
		String wid = "wb" + System.nanoTime();
		HashMap<String, Object> profile = new HashMap<String, Object>();
		profile.put("name", "微博网友");
		profile.put("avatar_hd", "img/wb.png");
		Platform.signInForTest(SinaWeibo.NAME, wid, profile);
		// first time: unknown to the station, so it registers the Weibo account
		a.findViewById(R.id.login_activity_sina).performClick();
		waitFor(() -> "注册成功！欢迎微博网友的到来！".equals(ShadowToast.getTextOfLatestToast()));
		// After registration the stored user name is the platform id, not the display name from
		// the profile.
		assertEquals(wid, sp.getUserName());
		String uid = sp.getUid();
		assertEquals(MainTabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// next time it logs in as that member
		sp.setUid("");
		a.findViewById(R.id.login_activity_sina).performClick();
		waitFor(() -> "登陆成功，欢迎微博网友".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(uid, sp.getUid());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Clearing the platform profile keeps this account from carrying over into later tests.
		Platform.signInForTest(SinaWeibo.NAME, null, null);
	}

	@Test
	public void qqUserIsRegisteredWithItsNickname() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		HashMap<String, Object> profile = new HashMap<String, Object>();
		// QQ profiles carry the name under nickname, and that value is what ends up stored as the
		// nick.
		profile.put("nickname", "QQ网友");
		profile.put("figureurl_qq_2", "img/qq.png");
		Platform.signInForTest(QQ.NAME, "qq" + System.nanoTime(), profile);
		a.findViewById(R.id.login_activity_qq).performClick();
		waitFor(() -> "注册成功！欢迎QQ网友的到来！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("QQ网友", MyApplication.getInstance().getSpUtil().getNick());
		Platform.signInForTest(QQ.NAME, null, null);
	}
}
