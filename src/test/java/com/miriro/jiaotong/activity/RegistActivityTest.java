package com.miriro.jiaotong.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.R;
import com.miriro.jiaotong.application.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RegistActivityTest extends AppTest {

	private static void fill(RegistActivity a, String... v) {
		int[] ids = {R.id.username, R.id.emailText, R.id.password, R.id.password2, R.id.nickname, R.id.tel};
		for (int i = 0; i < v.length; i++) {
			((EditText) a.findViewById(ids[i])).setText(v[i]);
		}
		a.findViewById(R.id.submit).performClick();
	}

	@Test
	public void goodFormRegistersAndThePasswordThenLogsIn() throws Exception {
		String name = "reg" + System.nanoTime();
		RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
		fill(a, name, "me@example.com", "pw7788", "pw7788", "小红", "13900000000");
		waitFor(a::isFinishing);
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(MainTabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("小红", MyApplication.getInstance().getSpUtil().getNick());
		assertEquals(MyApplication.getInstance().getSpUtil().getUid(), call("m=menberlogin", "cx[username]", name, "cx[password]", "pw7788").getJSONArray("data").getJSONObject(0).getString("id"));

		// the same name again: the server refuses it
		RegistActivity b = Robolectric.buildActivity(RegistActivity.class).setup().get();
		fill(b, name, "me@example.com", "pw", "pw", "小红");
		waitFor(() -> "注册失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!b.isFinishing() && b.findViewById(R.id.submit).isEnabled());
	}

	@Test
	public void checksRunInOrderAndStopAtTheFirstFault() {
		RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
		TextView tips = (TextView) a.findViewById(R.id.tips);
		// each step mends one field while every later one is still wrong
		String[][] steps = {{"a", "bad", "", "x", ""}, {"ab", "bad"}, {"ab", "a@b.cn"}, {"ab", "a@b.cn", "p1", "p2"}, {"ab", "a@b.cn", "p1", "p1", ""}};
		String[] toasts = {"用户名不能少于两个字", "邮箱地址不符合规范，请填写正确地址！", "密码不能为空！", "两次输入密码必需相同！", "昵称不能为空！"};
		for (int i = 0; i < steps.length; i++) {
			fill(a, steps[i]);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertEquals(i == 1 ? "邮箱地址不符合规范！" : toasts[i], tips.getText().toString());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		assertEquals("", MyApplication.getInstance().getSpUtil().getUid());
	}
}
