package com.miriro.jiaotong;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.miriro.jiaotong.application.MyApplication;
import com.miriro.jiaotong.myutils.ConfigUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stationserver.StationServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server stand-in from stubs/, started once, with the app pointed at
 * it before UrlUtils is first read; and the main looper run while the app's requests finish.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTest {

	protected static StationServer server;
	private static int users;

	@Before
	public void pointAtServer() {
		if (server == null) {
			server = StationServer.start();
		}
		ConfigUtils.baseurl = server.baseUrl();
		ConfigUtils.baseurl_vlook = server.baseUrl();
	}

	/** Runs the main looper (and its clock) until the condition holds, 10 s at most. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for the given time, letting background requests finish meanwhile. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Takes the device off the network, or puts it back on. */
	public static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** A finger drags the view by dy px (down when positive) and lets go. */
	public static void drag(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], 100, 300 + (i == 0 ? 0 : i == 1 ? dy / 4 : dy), 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends a request to the server stand-in as another client would: the answer's JSON. */
	public static JSONObject call(String query, String... form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "cpi.php?d=android&c=api&" + query).openConnection();
		if (form.length > 0) {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < form.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8")).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
			}
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
		}
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			return new JSONObject(s.next());
		}
	}

	/** Registers a new member on the server and signs the app in as it (as LoginActivity stores it); returns the uid. */
	public static String signIn() throws Exception {
		String name = "user" + System.nanoTime() + "_" + (++users);
		JSONArray data = call("m=saveMenber", "value[username]", name, "value[password]", "pw123456",
				"value[nickname]", "nick" + users, "value[tel]", "13800000000", "value[email]", name + "@example.com").getJSONArray("data");
		String uid = data.getJSONObject(0).getString("id");
		MyApplication.getInstance().getSpUtil().setUid(uid);
		MyApplication.getInstance().getSpUtil().setNick("nick" + users);
		return uid;
	}
}
