/*
 * Checks TimeUtil's age labels. Today, yesterday and the day before get a word prefix, and older
 * times repeat their date in front of the full stamp.
 */
package com.miriro.jiaotong.common.utils;

import com.miriro.jiaotong.AppTest;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.*;

public class TimeUtilTest extends AppTest {

	@Test
	public void labelsByAge() {
		long now = System.currentTimeMillis(), h = 3600 * 1000L;
		// Every prefix is followed by a stamp in this year-month-day hour:minute form.
		String minute = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}";
		assertTrue(TimeUtil.getPrefix(now - h).matches("今天 " + minute));
		assertTrue(TimeUtil.getPrefix(now - 30 * h).matches("昨天 " + minute));
		assertTrue(TimeUtil.getPrefix(now - 60 * h).matches("前天 " + minute));
		Calendar c = Calendar.getInstance();
		c.set(2020, Calendar.JANUARY, 2, 3, 4);
		// An old moment prints its date, a space, then the full stamp, so the date appears twice.
		assertEquals("2020-01-02 2020-01-02 03:04", TimeUtil.getPrefix(c.getTimeInMillis()));
		// converTime gives the same form as getPrefix for old times.
		assertEquals("2020-01-02 2020-01-02 03:04", TimeUtil.converTime(c.getTimeInMillis()));
		assertTrue(TimeUtil.converTime(now - 60 * h).matches("前天 " + minute));
		assertTrue(TimeUtil.converTime(now).matches("今天 " + minute));
		assertTrue(TimeUtil.converTime(now - 2 * h).matches("今天 " + minute));
		assertTrue(TimeUtil.converTime(now - 30 * h).matches("昨天 " + minute));
	}
}
