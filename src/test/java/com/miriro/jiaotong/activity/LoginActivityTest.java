package com.miriro.jiaotong.activity;

import android.widget.EditText;

import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.R;
import com.miriro.jiaotong.application.MyApplication;
import com.miriro.jiaotong.myutils.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

	@Test
	public void accountLoginRefusesBadInputAndStoresTheMember() throws Exception {
		String name = "login" + System.nanoTime();
		String id = call("m=saveMenber", "value[username]", name, "value[password]", "secret1", "value[nickname]", "阿明",
				"value[tel]", "13800000000", "value[email]", "a@example.com").getJSONArray("data").getJSONObject(0).getString("id");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		SharePreferenceUtil sp = MyApplication.getInstance().getSpUtil();
		a.findViewById(R.id.login_activity_regist).performClick();
		assertEquals(RegistActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.login_activity_submit).performClick();
		assertEquals("用户名和密码不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.login_activity_username)).setText(name);
		((EditText) a.findViewById(R.id.login_activity_password)).setText("secret2");
		a.findViewById(R.id.login_activity_submit).performClick();
		waitFor(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(sp.getUid().isEmpty() && !a.isFinishing());

		((EditText) a.findViewById(R.id.login_activity_password)).setText("secret1");
		a.findViewById(R.id.login_activity_submit).performClick();
		waitFor(a::isFinishing);
		assertEquals(id, sp.getUid());
		assertEquals("阿明", sp.getNick());
		assertEquals(MainTabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
