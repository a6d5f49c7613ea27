/*
 * Hosts the app's main screen: a ViewPager of tab fragments under a row of four top text tabs, a
 * left drawer menu, a startup logo animation, a version check and an avatar upload. onCreate runs
 * setup in a fixed order: first the status bar tint, then view lookup, click wiring and pager
 * data, and last the toolbar and drawer toggle, which need the drawer views found earlier. Top tab
 * clicks, drawer items and page swipes all end in a pager position and an indicator that enlarges
 * the selected tab's text. An avatar change starts from a dialog built by UserAvatarData, comes
 * back through onActivityResult and ends in saveAvatar's upload, which needs a non-empty stored
 * uid.
 */
package com.miriro.jiaotong.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.adapter.MainTabFragmentAdapter;
import com.miriro.jiaotong.application.MyApplication;
import com.miriro.jiaotong.common.utils.AppManager;
import com.miriro.jiaotong.common.utils.Common;
import com.miriro.jiaotong.common.utils.FileUtils;
import com.miriro.jiaotong.common.utils.HttpUtils;
import com.miriro.jiaotong.common.utils.ImageUtils;
import com.miriro.jiaotong.common.utils.IntentUtils;
import com.miriro.jiaotong.common.utils.LogHelper;
import com.miriro.jiaotong.common.utils.NetUtil;
import com.miriro.jiaotong.common.utils.OneKeyExit;
import com.miriro.jiaotong.common.utils.PictureHelper;
import com.miriro.jiaotong.common.utils.ToastUtils;
import com.miriro.jiaotong.data.UserAvatarData;
import com.miriro.jiaotong.fragment.MainlukunagFragment;
import com.miriro.jiaotong.framework.AsyncHttpClientUtils;
import com.miriro.jiaotong.framework.SystemBarTintManager;
import com.miriro.jiaotong.myutils.ConfigUtils;
import com.miriro.jiaotong.myutils.MyJsonUtils;
import com.miriro.jiaotong.myutils.UrlUtils;
import com.miriro.jiaotong.myutils.UsersUtils;
import com.miriro.jiaotong.updateapk.UpdateApk;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import org.apache.http.Header;

public class MainTabActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Tracks back-key presses for pressAgainExit: its isExit() decides whether this press closes
	 * the app, and doExitInOneSecond arms it after the first press.
	 */
	private OneKeyExit exit = new OneKeyExit();
	/**
	 * Static so SelectCurrentItem can switch pages without an instance. It holds the pager of the
	 * most recently created activity and stays null until myFindViewById has run.
	 */
	private static ViewPager mViewPager;
	/**
	 * Public, and cleared to an empty string when the road-condition tab is chosen from the top
	 * bar; the drawer's road-condition entries leave it as it is.
	 */
	public String lukuangSelect = "";

	private MainTabFragmentAdapter mMainTabFragmentAdapter;

	private DrawerLayout mDrawerLayout;
	private ImageView logoView;
	private Toolbar mToolbar;
	private Bundle bundle;
	private MainlukunagFragment mLukuangFragment;
	private int mScreenWidth;
	private int mScreenHeight;
	private TextView shouyeTextView;
	private TextView lukuangTextView;
	private TextView shipingTextView;
	private TextView guangboTextView;

	private TextView userNameTv;
	private ImageView userIconIv;

	private Animation alphaAnimation;
	private Animation translateAnimation;

	private TextView loginTv;
	private TextView logoutTv;
	private TextView collectTv;

	private LinearLayout mLuKuangLayout;
	private ImageView mSubMenuLukuang;
	private LinearLayout mMoreLayout;
	private ImageView mSubMenuMore;

	// 展开路况和更多
	private boolean mIsShowLukuang = false;
	private boolean mIsShowMore = false;


	/**
	 * Set only by the drawer's update entry, so the up-to-date toast in checkVersion appears for a
	 * check the user asked for; it is cleared after that toast.
	 */
	private boolean mIsCheckApk = false;
	/**
	 * Created when a logged-in user taps the avatar. onActivityResult reads its camera path, so a
	 * camera result needs this to be set first.
	 */
	private UserAvatarData mAvatarData;

	/**
	 * Upload progress dialog, built once in init and reused by every avatar upload; the handler in
	 * saveAvatar shows and cancels it.
	 */
	private ProgressDialog mDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_activity);

		initSystemBar();
		// init must run before initToolbar, because the drawer toggle there uses mDrawerLayout and
		// the drawer views that init looks up.
		init();
		initToolbar();

		AppManager.getAppManager().addActivity(this);// 把此activity压入栈
	}

	/**
	 * @Title: SelectCurrentItem
	 * @Description: ViewPager的项之间切换到指定项
	 * @param @param position
	 * @return void
	 * @throws
	 */
	public static void SelectCurrentItem(int position) {
		// Call only after an activity has run onCreate; before that mViewPager is null and this
		// call throws.
		mViewPager.setCurrentItem(position);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * @Title: initSystemBar
	 * @Description: 系统bar渐变
	 * @param
	 * @return void
	 * @throws
	 */
	public void initSystemBar() {
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so the translucent status bar is only
		// requested there, while the tint manager below is set up on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);   //设置状态栏透明
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);

		tintManager.setTintColor(getResources().getColor(R.color.black));//设置自定义颜色
	}

	/**
	 * The annotation lets the API 19 flag compile against a lower minimum SDK; initSystemBar only
	 * calls this method on 19 and up.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Sets or clears only the translucent-status bit and leaves other window flags unchanged;
		// setAttributes is needed for the change to take effect.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * @Title: init
	 * @Description: 初始化控件   对满足条件的框体记性动画操作以及对程序进行数据初始化
	 * @param
	 * @return void
	 * @throws
	 */
	public void init() {
		// Order matters here: click wiring uses the tab views found just before, and inidata needs
		// mViewPager.
		myFindViewById();
		myOnClickLisenter();
		inidata();

		UpdateApk.checkVersion(this);// 是否需要更新

		// 动画控件
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		mScreenWidth = localDisplayMetrics.widthPixels;
		mScreenHeight = localDisplayMetrics.heightPixels;

		// The logo is measured unconstrained because layout has not happened yet in onCreate, so
		// its laid-out size would still be zero. The start offset is half the display minus the
		// logo size; for a 1080-pixel-wide display and a 200-pixel logo, tranX is 540 - 200 = 340
		// pixels right of its final spot.
		float tranX = MyApplication.getInstance().display_width  / 2 - getWidth(logoView);
		float tranY = MyApplication.getInstance().display_height / 2 - getHeight(logoView);

		// Passing false means each child animation keeps its own interpolator. The alpha fade runs
		// for 600 ms, and the slide lasts 2000 ms and starts 600 ms after the set, once the fade is done.
		AnimationSet animationSet = new AnimationSet(false);

		alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(600);

		// These are absolute pixel deltas: the logo starts offset by (tranX, tranY) and slides to
		// 0, its laid-out position.
		translateAnimation = new TranslateAnimation(tranX, 0, tranY, 0);
		translateAnimation.setDuration(2000);
		translateAnimation.setStartOffset(600);
		// This listener hides the header, toolbar and pager while the slide runs and restores them
		// when it ends, so the main content appears only after the logo settles.
		translateAnimation.setAnimationListener(animationListener);

		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(translateAnimation);


		logoView.startAnimation(animationSet);

		mDialog = new ProgressDialog(this);
		mDialog.setMessage("正在上传...!");
	}

	/**
	 * Toolbar初始化
	 */
	private void initToolbar() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The toggle ties the toolbar's home icon to the drawer; syncState below makes the icon
		// match the drawer's current open or closed state.
		ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.str_open, R.string.str_close) {

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// The login-dependent views are refreshed each time the drawer opens, and an empty
				// stored uid means logged out. That case shows only the login entry with a default
				// name and icon. Otherwise the logout and collection entries appear, with the
				// stored nickname and the head icon loaded through ImageLoader.
				if (MyApplication.getInstance().getSpUtil().getUid().isEmpty()) {
					loginTv.setVisibility(View.VISIBLE);
					logoutTv.setVisibility(View.GONE);
					collectTv.setVisibility(View.GONE);
					userNameTv.setText("用户名");
					userIconIv.setImageResource(R.drawable.user_icon);
				} else {
					loginTv.setVisibility(View.GONE);
					logoutTv.setVisibility(View.VISIBLE);
					collectTv.setVisibility(View.VISIBLE);
					userNameTv.setText(MyApplication.getInstance().getSpUtil().getNick());
					ImageLoader.getInstance().displayImage( MyApplication.getInstance().getSpUtil().getHeadIcon(), userIconIv );
				}
			}

		};

		mDrawerToggle.syncState();
		mDrawerLayout.setDrawerListener(mDrawerToggle);

	}

	/**
	 * 测量控件在不受限制时的宽度
	 */
	public static int getWidth(View view) {
		// With UNSPECIFIED the size value 0 is ignored, so the view reports the size it wants, and
		// this works before layout has run. Both helpers measure the view afresh on each call.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredWidth();
	}

	/**
	 * 测量控件在不受限制时的高度
	 */
	public static int getHeight(View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredHeight();
	}

	/**
	 *  透明度动画开始时隐藏ViewPager，结束后启动平移动画
	 */
	private Animation.AnimationListener alphaAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			mViewPager.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			logoView.startAnimation(translateAnimation);
		}
	};

	/**
	 * 平移动画期间隐藏头部、Toolbar和ViewPager，结束后再显示
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			findViewById(R.id.main_tab_activity_layout_head).setVisibility(View.GONE);
			mToolbar.setVisibility(View.GONE);
			mViewPager.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			findViewById(R.id.main_tab_activity_layout_head).setVisibility(View.VISIBLE);
			mToolbar.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.VISIBLE);
		}
	};


	private void myFindViewById() {
		logoView = (ImageView) findViewById(R.id.main_tab_activity_logo);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mViewPager = (ViewPager) findViewById(R.id.main_tab_activity_viewpager);
		shouyeTextView = (TextView) findViewById(R.id.main_tab_activity_top_shouye);
		lukuangTextView = (TextView) findViewById(R.id.main_tab_activity_top_lukuang);
		shipingTextView = (TextView) findViewById(R.id.main_tab_activity_top_shiping);
		guangboTextView = (TextView) findViewById(R.id.main_tab_activity_top_guangbo);
	}

	private void myOnClickLisenter() {
		findViewById(R.id.main_tab_activity_top_open_menu).setOnClickListener(this);
		shouyeTextView.setOnClickListener(this);
		lukuangTextView.setOnClickListener(this);
		shipingTextView.setOnClickListener(this);
		guangboTextView.setOnClickListener(this);

		// The drawer views are found and wired here, so they exist before initToolbar's drawer
		// callback touches them.
		initDrawerLayoutOnClick();
	}

	/**
	 * 初始化左侧抽屉的点击时间监听
	 */
	private void initDrawerLayoutOnClick() {
		findViewById(R.id.main_menu_layout_shouye).setOnClickListener(this);
		findViewById(R.id.main_menu_layout_tufa).setOnClickListener(this);
		findViewById(R.id.main_menu_layout_baolukuang).setOnClickListener(this);

		findViewById(R.id.main_menu_layout_lukunag_jintian).setOnClickListener(this);
		findViewById(R.id.main_menu_layout_lukuang_zuotian).setOnClickListener(this);
		findViewById(R.id.main_menu_layout_lukunag_yiwang).setOnClickListener(this);
		findViewById(R.id.main_menu_layout_lukuanng_map).setOnClickListener(this);

		findViewById(R.id.main_menu_layout_shipin).setOnClickListener(this);
		findViewById(R.id.main_menu_layout_jingxuan).setOnClickListener(this);

		findViewById(R.id.main_menu_layout_set).setOnClickListener(this);
		findViewById(R.id.main_menu_layout_connect1003).setOnClickListener(this);
		findViewById(R.id.main_menu_layout_dianzan).setOnClickListener(this);
		findViewById(R.id.main_menu_layout_tv_update).setOnClickListener(this);

		// These fields are found here rather than in myFindViewById; the drawer callback, the
		// logout case and the avatar upload read them.
		userIconIv = (ImageView) findViewById(R.id.main_menu_layout_iv_user);
		userNameTv = (TextView) findViewById(R.id.main_menu_layout_tv_user);

		mLuKuangLayout = (LinearLayout) findViewById(R.id.main_menu_layout_ly_lukunag);
		mMoreLayout = (LinearLayout) findViewById(R.id.main_menu_layout_ly_more);
		loginTv = (TextView) findViewById(R.id.main_menu_layout_login);
		logoutTv = (TextView) findViewById(R.id.main_menu_layout_logout);
		collectTv = (TextView) findViewById(R.id.main_menu_layout_mycollect);

		mSubMenuLukuang = (ImageView) findViewById(R.id.main_menu_layout_iv_lukunag);
		mSubMenuMore = (ImageView) findViewById(R.id.main_menu_layout_iv_more);

		loginTv.setOnClickListener(this);
		logoutTv.setOnClickListener(this);
		collectTv.setOnClickListener(this);
		userIconIv.setOnClickListener(this);

		findViewById(R.id.main_menu_layout_tt_lukunag).setOnClickListener(this);
		findViewById(R.id.main_menu_layout_tt_more).setOnClickListener(this);
	}

	/**
	 * 数据初始化
	 */
	private void inidata() {
		mMainTabFragmentAdapter = new MainTabFragmentAdapter(getSupportFragmentManager(), this);
		// Keeps one page on each side of the current one alive, so moving one step reuses the
		// neighbouring fragment instead of recreating it.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(mMainTabFragmentAdapter);
		// Swipes reach changIndicator through this listener, so the top tab sizes follow the pager
		// as well as clicks.
		mViewPager.setOnPageChangeListener(onPageChangeListener);

		mLukuangFragment = new MainlukunagFragment();

		bundle = new Bundle();

	}

	@Override
	public void onClick(View v) {
		// Each tab action sets the page, resets all four tab sizes to 18sp, enlarges the chosen
		// one to 24sp and closes the drawer.
		switch (v.getId()) {
			case R.id.main_tab_activity_top_open_menu:
				mDrawerLayout.openDrawer(Gravity.LEFT);
				break;

			case R.id.main_tab_activity_top_shouye:
				mViewPager.setCurrentItem(0);
				resetIndicator();
				shouyeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				break;

			case R.id.main_tab_activity_top_lukuang:
				lukuangSelect = "";
				mViewPager.setCurrentItem(1);
				resetIndicator();
				lukuangTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				break;

			case R.id.main_tab_activity_top_shiping:
				mViewPager.setCurrentItem(2);
				resetIndicator();
				shipingTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				break;

			case R.id.main_tab_activity_top_guangbo:
				mViewPager.setCurrentItem(4);
				resetIndicator();
				guangboTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				break;


			case R.id.main_menu_layout_iv_user:
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				// A logged-in user gets the avatar picker dialog from UserAvatarData, and its
				// result comes back in onActivityResult; anyone else goes to the login screen.
				if (UsersUtils.isLogin()) {
					mAvatarData = new UserAvatarData(this);
					mAvatarData.initDialog();
				} else
					IntentUtils.startActivity(this, LoginActivity.class);
				break;

			case R.id.main_menu_layout_shouye:
				mViewPager.setCurrentItem(0);
				resetIndicator();
				shouyeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				break;
			case R.id.main_menu_layout_tufa:
				IntentUtils.startActivity(this, XinWenListActivity.class);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				break;
			case R.id.main_menu_layout_baolukuang:
				IntentUtils.startActivity(this, TrafficUpload.class);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				break;

			case R.id.main_menu_layout_tt_lukunag:
				// Toggles the sub-menu: the flag, the layout visibility and the arrow icon change
				// together, with the next icon when collapsed and the down icon when expanded.
				if (mIsShowLukuang) {
					mIsShowLukuang = false;
					mLuKuangLayout.setVisibility(View.GONE);
					mSubMenuLukuang.setImageResource(R.drawable.icon_menu_next);
				} else {
					mIsShowLukuang = true;
					mLuKuangLayout.setVisibility(View.VISIBLE);
					mSubMenuLukuang.setImageResource(R.drawable.icon_menu_down);
				}

				break;
			case R.id.main_menu_layout_lukunag_jintian:
				// Sends message code 0 to the handler of the fragment the adapter returns, then
				// shows page 1; the zuotian and yiwang entries below do the same with codes 1 and
				// 2.
				mMainTabFragmentAdapter.getLuKuangFragment().handler
						.sendEmptyMessage(0);
				mViewPager.setCurrentItem(1);
				resetIndicator();
				lukuangTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				break;

			case R.id.main_menu_layout_lukuang_zuotian:
				mMainTabFragmentAdapter.getLuKuangFragment().handler
						.sendEmptyMessage(1);
				mViewPager.setCurrentItem(1);
				resetIndicator();
				lukuangTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				break;

			case R.id.main_menu_layout_lukunag_yiwang:
				mMainTabFragmentAdapter.getLuKuangFragment().handler
						.sendEmptyMessage(2);
				mViewPager.setCurrentItem(1);
				resetIndicator();
				lukuangTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				break;

			case R.id.main_menu_layout_lukuanng_map:
				IntentUtils.startActivity(this, MapActivity.class);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				break;

			case R.id.main_menu_layout_shipin:
				mViewPager.setCurrentItem(2);
				resetIndicator();
				shipingTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				mDrawerLayout.closeDrawer(Gravity.LEFT);

				break;
			case R.id.main_menu_layout_jingxuan:
				ToastUtils.showShort(this, "暂未开启");
				break;
			case R.id.main_menu_layout_set:
				ToastUtils.showShort(this, "暂未开启");
				break;

			case R.id.main_menu_layout_tt_more:
				// Same toggle as the road-condition header, applied to the more sub-menu.
				if (mIsShowMore) {
					mIsShowMore = false;
					mMoreLayout.setVisibility(View.GONE);
					mSubMenuMore.setImageResource(R.drawable.icon_menu_next);
				} else {
					mIsShowMore = true;
					mMoreLayout.setVisibility(View.VISIBLE);
					mSubMenuMore.setImageResource(R.drawable.icon_menu_down);
				}
				break;
			case R.id.main_menu_layout_login:
				IntentUtils.startActivity(this, LoginActivity.class);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				break;
			case R.id.main_menu_layout_mycollect:
				if (MyApplication.getInstance().getSpUtil().getUid().isEmpty()) {
					IntentUtils.startActivity(this, LoginActivity.class);
				}

				IntentUtils.startActivity(this, MyCollectActivity.class);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				break;

			case R.id.main_menu_layout_connect1003:
				IntentUtils.startActivity(this, ConncetActivity.class);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				break;

			case R.id.main_menu_layout_dianzan:
				IntentUtils.startActivity(this, ShareAppActivity.class);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				break;

			case R.id.main_menu_layout_logout:
				// Logout clears only the stored uid and head icon. The empty uid is what
				// onDrawerOpened, the collection entry and saveAvatar test to detect a logged-out
				// user.
				MyApplication.getInstance().getSpUtil().setUid("");
				MyApplication.getInstance().getSpUtil().setHeadIcon("");
				ToastUtils.showShort(this, "注销成功！");
				userNameTv.setText("用户");
				userIconIv.setImageResource(R.drawable.user_icon);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				break;

			case R.id.main_menu_layout_tv_update:
				// Marks this check as user-requested before starting it, so an up-to-date result
				// is also reported.
				mIsCheckApk = true;
				checkVersion();
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				break;

			default:
				break;
		}
	}

	/**
	 * 页面切换时刷新顶部指示器
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {

			changIndicator(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * @param position
	 * @Title: changIndicator
	 * @Description: 刷新顶部指示器 提示图层
	 * @param @param position 当前位置
	 * @return void
	 * @throws
	 */
	private void changIndicator(int position) {
		// Resets all four tabs to 18sp first so that only one tab stays enlarged; positions
		// outside 0 to 3 leave every tab at 18sp.
		resetIndicator();
		switch (position) {

			case 0:
				shouyeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				break;

			case 1:
				lukuangTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

				break;

			case 2:
				shipingTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				break;

			case 3:

				guangboTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				break;

			default:
				break;

		}
	}

	/**
	 * @Title: resetIndicator
	 * @Description: 还原顶部指示器
	 * @param
	 * @return void
	 * @throws
	 */
	private void resetIndicator() {
		shouyeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		lukuangTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		shipingTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		guangboTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	}

	/**
	 * @Title: checkVersion
	 * @Description: 版本更新  check版本是否能更新
	 * @param
	 * @return void
	 * @throws
	 */
	public void checkVersion() {

		// 如果网络可用才去检测新版本
		if (NetUtil.isNetConnected(this)) {
			// Without a connection the method returns with no feedback. The installed versionName
			// is read here and captured for the comparison in onPostExecute.
			final PackageInfo pinfo = MyApplication.getInstance().getPackageInfo();

			new AsyncTask<Object, Object, String>() {

				@Override
				protected String doInBackground(Object... arg0) {
					// Fetched on a background thread through HttpUtils.getString. The string
					// result, which may be null or empty, is handled on the main thread in
					// onPostExecute.
					String url = ConfigUtils.baseurl + "cpi.php?d=android&c=api&m=version";
					return HttpUtils.getString(url);
				}

				@Override
				protected void onPostExecute(String result) {
					// Null and empty responses both show a network error toast and stop here.
					if (result == null) {
						ToastUtils.showShort(MainTabActivity.this, "网络错误,请稍候尝试!");
					} else if (result.equals("")) {
						ToastUtils.showShort(MainTabActivity.this, "网络错误 ,请稍候尝试!");
					} else {
						Common.str2mapstr(result);
						// When isGetListSuccess rejects the response, nothing is shown. Otherwise
						// the first element of the data array is read as a map of strings.
						if (MyJsonUtils.isGetListSuccess(result)) {
							String targetstr = MyJsonUtils.getArrayForJson("data", result);
							Map<String, String> versions = Common.strtolist(targetstr).get(0);
							if (!versions.isEmpty()) {
								// Any version string that differs from the installed versionName
								// opens the dialog. The test is plain string inequality, so with
								// 2.1 installed a server value of 2.2 or of 2.0 both prompt. The
								// content field is rendered as HTML.
								if (versions.containsKey("version") && !versions.get("version").equals(pinfo.versionName)) {
									AlertDialog.Builder builder = new AlertDialog.Builder(MainTabActivity.this);
									builder.setTitle("1003客户端有新的版本啦,V" + versions.get("version"));
									builder.setMessage(Html.fromHtml(versions.get("content")));
									builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											ToastUtils.show(MainTabActivity.this, "开始下载新版本安装包...", Toast.LENGTH_LONG);
											// 下载apk 操作符合条件后让用户进行选择下载前的操作
											boolean isEnough = FileUtils.isSKCardSpaceEnough();
											if (isEnough) {
												File cacheFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + ConfigUtils.cachePath);
												if(!cacheFile.exists()) {
													cacheFile.mkdirs();
												}
												new UpdateApk(MainTabActivity.this).doNewVersionUpdate();
											} else {
												Toast.makeText(MainTabActivity.this, "内存卡不可用或者空间不足...请检查后再进行下载！", Toast.LENGTH_LONG).show();
											}
										}
									});

									builder.setNegativeButton("暂不", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									builder.show();
								} else {
									// A matching version is reported only for a user-requested
									// check, and the flag is cleared so that a later check stays
									// quiet.
									if (mIsCheckApk) {
										ToastUtils.showShort(MainTabActivity.this, "您以是最新版本，暂无更新！");
										mIsCheckApk = false;
									}

								}
							} else {
								//提示用户检查更新失败
								ToastUtils.showShort(MainTabActivity.this, "网络错误 ,无法检查更新！");
							}
						}
					}
				}
			}.execute();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu presses are consumed with no action. Back is also consumed by returning true, so
		// the default handling does not finish the activity and pressAgainExit decides instead.
		// Other keys go to the superclass.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return flag;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pressAgainExit();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 执行两次退出 确定是否退出
	 *
	 */
	private void pressAgainExit() {
		// A first press shows the toast and arms OneKeyExit; a press made while isExit() returns
		// true exits through AppManager.
		if (exit.isExit()) {
			AppManager.getAppManager().AppExit(this);
		} else {
			Toast.makeText(getApplicationContext(), "再按一次返回键退出", 2000).show();
			exit.doExitInOneSecond();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the camera; 5 and 6 both come from picking an image and carry its Uri
		// in data. Both paths compress the image with ImageUtils.ZoomImageView into a file under
		// ConfigUtils.SDcardPath and upload it with saveAvatar. Cancelled results are ignored.
		if(resultCode == RESULT_OK) {
			if (requestCode == 1) {					//相机拍照
				// The camera writes to the path UserAvatarData chose, so mAvatarData must still be
				// the instance whose dialog started the capture.
				String path = mAvatarData.getCameraPath();
				LogHelper.e(path);
				File targetFile = ImageUtils.ZoomImageView(path, ConfigUtils.SDcardPath + ConfigUtils.cameraimagepath);
				saveAvatar(targetFile);
			} else if (requestCode == 6 || requestCode == 5) {
				getPhotoFileINKITKAT(data.getData());
			}
		}
	}

	/**
	 * 获取选择后的路径
	 * @param data
	 */
	private void getPhotoFileINKITKAT(Uri data) {
		// PictureHelper turns the content Uri into a file path. A null path means the pick could
		// not be resolved, and the user is told the file is not valid.
		String imageFilePath = PictureHelper.getPath(this, data);
		if(imageFilePath != null) {
			String pathString = ConfigUtils.SDcardPath + ConfigUtils.pickimagepath;
			File targetFile = ImageUtils.ZoomImageView(imageFilePath, pathString);
			saveAvatar(targetFile);

		} else {
			Toast.makeText(MainTabActivity.this, "选择文件不正确", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * @param filePath
	 * 压缩所选图片并上传为头像
	 */
	private void startPhotoForResoult(String filePath) {
		// Same flow as getPhotoFileINKITKAT, except that it takes a file path directly instead of
		// a Uri.
		if(filePath != null) {
			String pathString = ConfigUtils.SDcardPath + ConfigUtils.pickimagepath;
			File targetFile = ImageUtils.ZoomImageView(filePath, pathString);
			saveAvatar(targetFile);
		} else {
			Toast.makeText(MainTabActivity.this, "选择文件不正确", Toast.LENGTH_LONG).show();
		}
	}

	public void saveAvatar(File usericon) {
		// Nothing is uploaded when no uid is stored, and the caller gets no feedback in that case.
		if(!MyApplication.getInstance().getSpUtil().getUid().isEmpty()) {
			AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					mDialog.cancel();

					// The body is decoded with the platform default charset and parsed by
					// Common.str2mapstr. Status "0" means success, and msg carries the new head
					// icon address, which is stored for the next drawer opening and displayed at
					// once.
					String res = new String(response);
					Map<String, String> dataMap = Common.str2mapstr(res);
					LogHelper.e(res);
					if (dataMap.containsKey("status") && dataMap.get("status").equals("0")) {
						ToastUtils.showShort(MainTabActivity.this, "修改成功！");
						if (dataMap.get("msg") != null) {
							MyApplication.getInstance().getSpUtil().setHeadIcon(dataMap.get("msg"));
							ImageLoader.getInstance().displayImage(dataMap.get("msg"), userIconIv);
						}
					} else {
						ToastUtils.showShort(MainTabActivity.this, "修改失败！");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
					LogHelper.e(String.valueOf(errorResponse));
					ToastUtils.showShort(MainTabActivity.this, "上传失败！");
				}

				@Override
				public void onStart() {
					// onStart and onFinish bracket the request with the progress dialog.
					mDialog.show();
					super.onStart();
				}

				@Override
				public void onFinish() {
					mDialog.cancel();
					super.onFinish();
				}
			};

			String uid = MyApplication.getInstance().getSpUtil().getUid();
			LogHelper.e("uid:" + uid);
			RequestParams params = new RequestParams();
			params.put("uid", uid);
			// A missing file is not an error: the request is still posted with the uid alone. If
			// put throws FileNotFoundException, the trace is printed and the request also goes out
			// without the avatar.
			if (usericon.exists()) {
				try {
					params.put("avatar", usericon);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			// Posted asynchronously to UrlUtils.UsericonUrl; the outcome arrives in the handler
			// above.
			AsyncHttpClientUtils.postForAsyn(asyncHttpResponseHandler, params, UrlUtils.UsericonUrl);
		}
	}

}
