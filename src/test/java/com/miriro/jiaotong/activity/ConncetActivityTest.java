package com.miriro.jiaotong.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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
		// a drag from the left edge closes the screen too (swipe back)
		ConncetActivity b = Robolectric.buildActivity(ConncetActivity.class, i).setup().get();
		View content = b.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 300, 0));
		content.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 120, 300, 0));
		content.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 300, 300, 0));
		content.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 300, 300, 0));
		waitFor(b::isFinishing);
	}
}
