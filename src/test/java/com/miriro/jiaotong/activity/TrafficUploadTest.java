/*
 * Runs the report-upload screen end to end. A shadow camera yields a real JPEG, alongside fake
 * sensors, a fake last-known location and a geocoder result. Each test opens the screen through
 * open, which signs in and fires the surface callbacks a real surface would, so the camera starts.
 * photo, sense and report are shared steps: shoot and wait for the shutter to come back, feed one
 * sensor reading, and find a posted report by its unique title. Before every test, device mounts
 * storage, rebuilds the picture bytes and resets the double-tap guard.
 */
package com.miriro.jiaotong.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import com.baidu.location.LocationClient;
import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.R;
import com.miriro.jiaotong.common.utils.Common;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = TrafficUploadTest.PhotoCamera.class)
public class TrafficUploadTest extends AppTest {
	/**
	 * Static so the shadow, which Robolectric creates on its own, can read it. Tests swap it to
	 * feed empty or broken data and must put a good value back before a normal shot.
	 */
	static byte[] jpeg;

	// the device's camera hands over a real 40x20 JPEG (Robolectric's gives none); as a device's, it
	// shoots only from a running preview, which the shot stops
	@Implements(Camera.class)
	public static class PhotoCamera extends ShadowCamera {
		/**
		 * The real Camera behind this shadow, handed back to the picture callback as a device
		 * would.
		 */
		@RealObject
		Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback pic) {
			// As on a device, a shot without a running preview fails. A screen that does not
			// restart the preview after a shot therefore fails on its next one.
			if (!isPreviewing()) {
				throw new RuntimeException("takePicture failed");
			}
			stopPreview();
			// Only the JPEG callback is invoked; the shutter and raw callbacks are never called.
			pic.onPictureTaken(jpeg, camera);
		}
	}

	@Before
	public void device() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// A blank 40x20 bitmap compressed at full quality gives bytes that BitmapFactory can
		// decode back into a picture.
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, o);
		jpeg = o.toByteArray();
		// the double-tap guard keeps the last tap's time while the clock restarts with each test
		Field f = Common.class.getDeclaredField("lastClickTime");
		f.setAccessible(true);
		// The field is static, so the target object is null. Zero puts the last tap far enough in
		// the past that the first tap of a test is accepted.
		f.setLong(null, 0);
	}

	// a signed-in member opens the screen; its surface appears and the camera opens
	private TrafficUpload open() throws Exception {
		signIn();
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Both sensors are registered before the activity is built, so the screen finds them when
		// it starts.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		TrafficUpload a = Robolectric.buildActivity(TrafficUpload.class).setup().get();
		// Robolectric never creates the surface on its own. Invoking every registered callback's
		// surfaceCreated lets the screen open its camera as it would on a device.
		for (SurfaceHolder.Callback c : shadowOf(a.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(a.surfaceView.getHolder());
		}
		return a;
	}

	private static Bitmap photo(TrafficUpload a) {
		a.takephotoBut.performClick();
		// The shutter button is disabled during a shot, and its re-enabling is taken as the
		// preview having been updated.
		waitFor(() -> a.takephotoBut.isEnabled());
		return ((BitmapDrawable) a.photopreview.getDrawable()).getBitmap();
	}

	private static void sense(TrafficUpload a, int type, float... v) {
		Sensor s = a.sensorManager.getDefaultSensor(type);
		shadowOf(a.sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, v).setTimestamp(1).build(), s);
		// Idling runs whatever the listener posted to the main thread, so the assertions after
		// this call see the update.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static JSONObject report(String title) throws Exception {
		JSONArray d = call("m=traffictextShow").getJSONArray("data");
		// The loop has no bound because the report must exist. If it is missing, getJSONObject
		// throws past the end of the array and the test fails there.
		for (int i = 0;; i++) {
			if (d.getJSONObject(i).getString("title").equals(title)) {
				return d.getJSONObject(i);
			}
		}
	}

	@Test
	public void loggedInMemberReportsWithPhotoAndPlace() throws Exception {
		TrafficUpload guest = Robolectric.buildActivity(TrafficUpload.class).setup().get();
		// A guest is sent to LoginActivity and the upload screen closes.
		assertTrue(guest.isFinishing() && shadowOf(guest).getNextStartedActivity().getComponent().getClassName().endsWith(".LoginActivity"));

		TrafficUpload a = open();
		// Azimuth 100 in the orientation sensor's first value gives the label " 西向东 ", padding
		// included.
		sense(a, Sensor.TYPE_ORIENTATION, 100, 0, 0);
		assertEquals(" 西向东 ", a.directionText.getText().toString());
		// These coordinates come back in the report's longlat with longitude first: 106.55,29.56.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(29.56);
		l.setLongitude(106.55);
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		a.findViewById(R.id.trafficupload_location).performClick();
		// locating again stops the first client
		LocationClient first = a.locationUtils.mLocationClient;
		a.findViewById(R.id.trafficupload_location).performClick();
		assertFalse(first.isStarted());
		Address ad = new Address(Locale.CHINA);
		ad.setSubLocality("城南区");
		ad.setThoroughfare("解放路");
		// The geocoder result is set on the second client, the one that exists after the repeated
		// tap.
		shadowOf(a.locationUtils.mLocationClient.geocoder).setFromLocation(Collections.singletonList(ad));
		// The progress dialog closing marks the end of locating.
		waitFor(() -> !a.locationUtils.progressDialog.isShowing());
		a.roadRDBut.performClick();
		String title = "report " + System.nanoTime();
		a.roadcontentEdit.setText(title);
		photo(a);
		assertEquals(View.VISIBLE, a.photopreview.getVisibility());
		a.SubmitBut.performClick();
		waitFor(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		JSONObject r = report(title);
		assertEquals("城南区", r.getString("district"));
		// The street is the thoroughfare, one space, then the direction label with its own
		// padding: "解放路" + " " + " 西向东 ".
		assertEquals("解放路  西向东 ", r.getString("street"));
		assertEquals("拥堵", r.getString("typename"));
		assertEquals("106.55,29.56", r.getString("longlat"));
		assertTrue(r.getString("thumb").startsWith(server.baseUrl() + "up/"));
	}

	@Test
	public void submitPreselectsSlowTrafficThenRefusesADoubleTap() throws Exception {
		TrafficUpload a = open();
		String title = "slow " + System.nanoTime();
		a.roadcontentEdit.setText(title);
		// This first tap, with no status picked, only preselects 缓行. The second tap follows at
		// once and is refused by the double-tap guard.
		a.SubmitBut.performClick();
		assertEquals("缓行", a.roadstatusText.getText().toString());
		a.SubmitBut.performClick();
		assertEquals("操作太快请稍后！", ShadowToast.getTextOfLatestToast());
		// Lets enough time pass for the guard to accept the next tap.
		settle(1000);
		a.SubmitBut.performClick();
		waitFor(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("缓行", report(title).getString("typename"));
		// the first two taps sent nothing
		assertEquals(2, call("m=traffictextShow").toString().split(title).length);
	}

	@Test
	public void photoTurnsWithTheDeviceAndLongPressSendsAtOnce() throws Exception {
		TrafficUpload a = open();
		float g = 9.8f;
		// upright: turned 90 degrees; right side up: as taken; left side up, then laid flat: turned 180
		sense(a, Sensor.TYPE_ACCELEROMETER, 0, g, 0);
		assertEquals("rotate 90.0", turn(photo(a)));
		sense(a, Sensor.TYPE_ACCELEROMETER, g, 0, 0);
		// turn returns an empty string when the bitmap's matrix has no rotate entry, which means
		// the photo was kept as taken.
		assertEquals("", turn(photo(a)));
		sense(a, Sensor.TYPE_ACCELEROMETER, -g, 0, 0);
		// The flat reading must leave the previous turn in place, which is why the result is the
		// left-side-up rotation.
		sense(a, Sensor.TYPE_ACCELEROMETER, 0, 0, g);
		assertEquals("rotate 180.0", turn(photo(a)));

		a.roadSGBut.performClick();
		String title = "crash " + System.nanoTime();
		a.roadcontentEdit.setText(title);
		// The long press shoots and submits in one go, using the category picked just before.
		a.takephotoBut.performLongClick();
		waitFor(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject r = report(title);
		assertEquals("事故", r.getString("typename"));
		assertTrue(r.getString("thumb").startsWith(server.baseUrl() + "up/"));
	}

	@Test
	public void failedShotsLeaveTheCameraReadyForAnother() throws Exception {
		TrafficUpload a = open();
		// Kept so the good picture can be restored for the final shot.
		byte[] good = jpeg;
		// the camera hands over nothing, then data that is no picture
		jpeg = new byte[0];
		a.takephotoBut.performClick();
		// With zero bytes both buttons are ready again at once, with no wait needed.
		assertTrue(a.takephotoBut.isEnabled() && a.SubmitBut.isEnabled());
		jpeg = "no picture".getBytes();
		a.takephotoBut.performClick();
		// Undecodable bytes are handled after a delay, hence the wait, and end in the retake
		// toast.
		waitFor(() -> a.takephotoBut.isEnabled());
		assertEquals("相机拍摄失败,请重新拍摄！", ShadowToast.getTextOfLatestToast());
		// no card: the shot is refused, the camera stays ready
		jpeg = good;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed the shot is refused, while submitting stays possible.
		a.takephotoBut.performClick();
		assertTrue(a.SubmitBut.isEnabled());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertNotNull(photo(a));
	}

	// the preview's turn (Robolectric's bitmaps keep their matrix)
	private static String turn(Bitmap b) {
		// The first alternative keeps the rotate entry of the post matrix, for example "rotate
		// 90.0". The second alternative matches any other description and replaces it with an
		// empty string.
		return shadowOf(b).getDescription().replaceAll(".*post=\\[(rotate [0-9.]+)\\].*|.*", "$1");
	}
}
