package com.miriro.jiaotong.activity;

import android.content.Intent;
import android.widget.TextView;

import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ConncetActivityTest extends AppTest {

	@Test
	public void drawerItemShowsTheContacts() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.main_menu_layout_connect1003).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(ConncetActivity.class.getName(), i.getComponent().getClassName());
		ConncetActivity a = Robolectric.buildActivity(ConncetActivity.class, i).setup().get();
		assertEquals("联系我们", ((TextView) a.findViewById(R.id.head_action_title)).getText().toString());
		TextView t = (TextView) a.findViewById(R.id.conncet_activity_content);
		assertTrue(t.isShown() && t.getText().toString().contains("路况热线"));
		a.findViewById(R.id.head_action_back).performClick();
		assertTrue(a.isFinishing());
	}
}
