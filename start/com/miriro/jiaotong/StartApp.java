/*
 * Runs the app once under Robolectric against the loopback StationServer, lets its launcher screen
 * settle, then prints every visible text and saves the screen as a PNG. Both server URLs in
 * ConfigUtils are pointed at that server before the activity is built. The main looper is then
 * stepped by virtual time while the test thread sleeps, so the logo animation and the background
 * home-page load both finish before the view tree is read.
 */
package com.miriro.jiaotong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miriro.jiaotong.myutils.ConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import stationserver.StationServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: the server stand-in from stubs/ on loopback, then, under Robolectric,
 * MyApplication and the launcher activity of the manifest. Prints the texts shown and writes
 * the screen to target/start-screen.png (drawn by Robolectric's native graphics where its runtime
 * has them: Linux x86_64, macOS; see the pom's start profile).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StationServer server = StationServer.start();
		ConfigUtils.baseurl = server.baseUrl();
		ConfigUtils.baseurl_vlook = server.baseUrl();
		System.out.println("server stand-in: " + server.baseUrl());

		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The activity class comes from the manifest's launch intent, so the run follows whichever
		// activity the manifest marks as launcher.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		// the home page loads on a background thread; the logo animation runs for 2.6 s
		for (int i = 0; i < 60; i++) {
			// Each pass runs 100 ms of main-looper time and sleeps 50 ms of real time. The 60
			// passes give 6 s of looper time, well past the 2.6 s animation, and 3 s of real time
			// for background work to post its results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("screen: " + activity.getClass().getSimpleName());
		printTexts(root);

		// The decor view gets its size from setup's layout; a view never laid out would have size
		// 0, which createBitmap refuses.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// A dialog has its own window, so it is not in the bitmap; only its texts are printed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			printTexts(dialog.getWindow().getDecorView());
		}
		// The buildDir system property picks the folder, and target is used when it is unset.
		String png = System.getProperty("buildDir", "target") + "/start-screen.png";
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to " + png);
		server.stop();
	}

	/**
	 * Walks the tree depth first and prints non-empty texts, buttons included since they are
	 * TextViews. An invisible or gone view is skipped together with all its children.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
