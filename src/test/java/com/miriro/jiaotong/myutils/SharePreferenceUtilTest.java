/*
 * Checks what SharePreferenceUtil returns before anything is saved in the app's preference file:
 * an empty uid, fixed nick and sign texts, three switches off and four on.
 */
package com.miriro.jiaotong.myutils;

import com.miriro.jiaotong.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

public class SharePreferenceUtilTest extends AppTest {

	@Test
	public void defaults() {
		SharePreferenceUtil sp = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), ConfigUtils.appSharePreferenceName);
		assertEquals("", sp.getUid());
		assertEquals("该同学太懒没有留下东西", sp.getNick());
		assertEquals("个性签名", sp.getSign());
		assertFalse(sp.getMsgNotify() || sp.getSavePassword() || sp.getHaveTalkVoice());
		assertTrue(sp.getMsgSound() && sp.getShowHead() && sp.getHaveNoticeVoice() && sp.getHaveTalkNotify());
	}
}
