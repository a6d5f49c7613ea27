package com.miriro.jiaotong.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import com.miriro.jiaotong.adapter.MainTabFragmentAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miriro.jiaotong.AppTest;
import com.miriro.jiaotong.R;
import com.miriro.jiaotong.application.MyApplication;
import com.miriro.jiaotong.myutils.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTabActivityTest extends AppTest {

	private MainTabActivity a;

	private MainTabActivity start() {
		return a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
	}

	private void tap(int id) {
		a.findViewById(id).performClick();
	}

	private void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void openDrawer() {
		DrawerLayout d = (DrawerLayout) a.findViewById(R.id.drawer_layout);
		// computeScroll: the frames that move the drawer
		waitFor(() -> { d.computeScroll(); return !d.isDrawerOpen(Gravity.LEFT); });
		tap(R.id.main_tab_activity_top_open_menu);
		waitFor(() -> { d.computeScroll(); return d.isDrawerOpen(Gravity.LEFT); });
	}

	private int iconRes() {
		return shadowOf(((ImageView) a.findViewById(R.id.main_menu_layout_iv_user)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startShowsFourPagesAndChecksTheVersion() {
		ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).create();
		Animation logo = c.get().findViewById(R.id.main_tab_activity_logo).getAnimation();
		MainTabActivity activity = a = c.start().postCreate(null).resume().visible().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.main_tab_activity_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// the automatic check finds version 1.1 on the server, the app is 1.0
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// the logo slides only once its 600 ms fade is over
		logo.setStartTime(Animation.START_ON_FIRST_FRAME);
		logo.initialize(40, 40, 360, 640);
		Transformation begin = new Transformation(), later = new Transformation();
		logo.getTransformation(1000, begin);
		logo.getTransformation(1500, later);
		float[] at0 = new float[9], at500 = new float[9];
		begin.getMatrix().getValues(at0);
		later.getMatrix().getValues(at500);
		assertArrayEquals(at0, at500, 0.01f);
		// the image cache keeps at most an eighth of the memory class
		int limit = 1024 * 1024 * ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 8;
		assertFalse(ImageLoader.getInstance().getMemoryCache().put("big.png_1024x1024", Bitmap.createBitmap(1024, limit / 4096 + 1, Bitmap.Config.ARGB_8888)));
		// pages handed to the pager take the place of the old ones
		MainTabFragmentAdapter pages = (MainTabFragmentAdapter) pager.getAdapter();
		Fragment old = pages.getItemFragment(0);
		ArrayList<Fragment> fresh = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			fresh.add(new Fragment());
		}
		pages.appendList(fresh);
		assertTrue(fresh.get(0).isAdded() && !old.isAdded());
	}

	@Test
	public void drawerShowsTheAccountLogsOutAndSwitchesPages() throws Exception {
		signIn();
		SharePreferenceUtil sp = MyApplication.getInstance().getSpUtil();
		sp.setHeadIcon(server.baseUrl() + "img/avatar.png");
		start();
		openDrawer();
		assertEquals(sp.getNick(), ((TextView) a.findViewById(R.id.main_menu_layout_tv_user)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.main_menu_layout_logout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.main_menu_layout_login).getVisibility());
		waitFor(() -> iconRes() != R.drawable.user_icon); // the stored head icon is loaded
		tap(R.id.main_menu_layout_logout);
		toast("注销成功！");
		assertTrue(sp.getUid().isEmpty());
		assertEquals(R.drawable.user_icon, iconRes());
		openDrawer();
		assertEquals(View.VISIBLE, a.findViewById(R.id.main_menu_layout_login).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.main_menu_layout_mycollect).getVisibility());
		tap(R.id.main_menu_layout_iv_user); // logged out: the avatar asks for a login
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// sub-menus open and close
		for (int[] m : new int[][] {{R.id.main_menu_layout_tt_lukunag, R.id.main_menu_layout_ly_lukunag}, {R.id.main_menu_layout_tt_more, R.id.main_menu_layout_ly_more}}) {
			tap(m[0]);
			assertEquals(View.VISIBLE, a.findViewById(m[1]).getVisibility());
			tap(m[0]);
			assertEquals(View.GONE, a.findViewById(m[1]).getVisibility());
		}
		for (int id : new int[] {R.id.main_menu_layout_jingxuan, R.id.main_menu_layout_set}) {
			ShadowToast.reset();
			tap(id);
			assertEquals("暂未开启", ShadowToast.getTextOfLatestToast());
		}
		// the top tabs move the pager and enlarge the chosen tab
		ViewPager pager = (ViewPager) a.findViewById(R.id.main_tab_activity_viewpager);
		int[] tabs = {R.id.main_tab_activity_top_shouye, R.id.main_tab_activity_top_lukuang, R.id.main_tab_activity_top_shiping, R.id.main_tab_activity_top_guangbo};
		for (int i = tabs.length - 1; i >= 0; i--) {
			tap(tabs[i]);
			assertEquals(i, pager.getCurrentItem());
			for (int j = 0; j < tabs.length; j++) {
				assertEquals(i == j ? 24f : 18f, ((TextView) a.findViewById(tabs[j])).getTextSize(), 0.01f);
			}
		}
	}

	// picks a row of the avatar dialog (相机, 相册, 查看)
	private void avatarItem(int which) {
		tap(R.id.main_menu_layout_iv_user);
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(3, items.getCount());
		items.performItemClick(null, which, which);
	}

	@Test
	public void avatarDialogUploadsThePickedPhoto() throws Exception {
		signIn();
		SharePreferenceUtil sp = MyApplication.getInstance().getSpUtil();
		sp.setHeadIcon(server.baseUrl() + "img/avatar.png");
		start();
		waitFor(() -> ShadowDialog.getLatestDialog() != null); // the automatic version check
		avatarItem(2);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageViewPreview.class.getName(), view.getComponent().getClassName());
		assertEquals(sp.getHeadIcon(), view.getStringExtra("thumb"));
		File photo = new File(a.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(120, 90, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		avatarItem(1);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		int toasts = ShadowToast.shownToastCount();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		toast("修改成功！");
		settle(500);
		assertEquals(toasts + 1, ShadowToast.shownToastCount()); // uploaded once
		String icon = sp.getHeadIcon();
		assertTrue(icon, icon.startsWith(server.baseUrl() + "up/"));
		// a member the server doesn't know: the upload is refused, the icon stays
		sp.setUid("no-such-member");
		avatarItem(1);
		pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		toast("修改失败！");
		assertEquals(icon, sp.getHeadIcon());
	}

	@Test
	public void manualCheckSaysLatestOrInstallsTheUpdate() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start();
		tap(R.id.main_menu_layout_tv_update);
		toast("您以是最新版本，暂无更新！");
		assertEquals(null, ShadowDialog.getLatestDialog());
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
		tap(R.id.main_menu_layout_tv_update);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	private void back() {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backTwiceWithinTheWindowExits() {
		start();
		back();
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		back(); // the window has passed: only the hint again
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(a.isFinishing());
		back();
		assertTrue(a.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
