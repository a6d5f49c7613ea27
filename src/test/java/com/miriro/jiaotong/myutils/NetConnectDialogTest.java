/*
 * Checks that NetConnectDialog's settings button starts the wireless settings screen from the
 * activity that called setNetWork last, not from an earlier one that is already destroyed. The
 * first activity asks, its dialog is dismissed and the activity ends; a second one asks, and both
 * the dialog's context and the started intent must belong to it.
 */
package com.miriro.jiaotong.myutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.activity.ConncetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class NetConnectDialogTest extends AppTest {

	@Test
	public void settingsOpenFromTheScreenThatAskedLast() {
		ActivityController<ConncetActivity> first = Robolectric.buildActivity(ConncetActivity.class).setup();
		NetConnectDialog.setNetWork(first.get());
		// The first dialog is dismissed before its activity ends, so only the second dialog can be
		// the latest one.
		ShadowDialog.getLatestDialog().dismiss();
		first.pause().stop().destroy();
		Activity second = Robolectric.buildActivity(ConncetActivity.class).setup().get();
		NetConnectDialog.setNetWork(second);
		AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
		// AlertDialog wraps its context in a theme wrapper, so the activity is the wrapper's base
		// context.
		assertSame(second, ((ContextWrapper) shown.getContext()).getBaseContext());
		shown.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// AlertDialog hands button clicks to the listener through a main-thread message, so the
		// looper must run before the intent exists.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(second).getNextStartedActivity().getAction());
	}
}
