/*
 * Sets up process-wide state when the app starts: a preferences helper, the screen size, the Baidu
 * map SDK, both Fresco and Universal Image Loader, and a default crash handler. The instance is
 * published in a static field, so other code can reach it through getInstance once onCreate has
 * run. The city, district, street and longlat fields are plain shared strings that start empty.
 */
package com.miriro.jiaotong.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.miriro.jiaotong.configs.ConfigConstants;
import com.miriro.jiaotong.myutils.ConfigUtils;
import com.miriro.jiaotong.myutils.SharePreferenceUtil;
import com.miriro.jiaotong.uncaughtexception.DefaultExceptionHandler;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class MyApplication extends Application {

	public static MyApplication mApplication;

	/**
	 * Fallback size used until onCreate reads the real display size.
	 */
	public static int display_width = 480;
	public static int display_height = 800;

	public SharePreferenceUtil sharePreferenceUtil;// 普通数据存储

	public String city = "";
	public String district = "";
	public String street = "";
	public String longlat = "";

	@Override
	public void onCreate() {
		super.onCreate();

		// Set first, so anything initialised below that calls getInstance already sees this
		// instance.
		mApplication = this;

		initMyDate();// 初始化我的数据

		Fresco.initialize(this.getApplicationContext(), ConfigConstants.getImagePipelineConfig(this.getApplicationContext()));
		// ImageLoader must be initialised here, before any displayImage call such as the news list
		// adapter's.
		initImageLoader(getApplicationContext());

		// 申明Crash捕捉
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this.getApplicationContext()));

	}

	private void initMyDate() {
		sharePreferenceUtil = new SharePreferenceUtil(this, ConfigUtils.appSharePreferenceName);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display_width = display.getWidth();
		display_height = display.getHeight();
		
		//百度地图初始化
		SDKInitializer.initialize(getApplicationContext());
	}


	/**
	 * @return the mApplication
	 */
	public static synchronized MyApplication getInstance() {
		return mApplication;
	}

	/**
	 * Recreates the helper if it is null, so callers get an instance even if initMyDate has not
	 * set one.
	 */
	public synchronized SharePreferenceUtil getSpUtil() {

		if (sharePreferenceUtil == null) {

			sharePreferenceUtil = new SharePreferenceUtil(this, ConfigUtils.appSharePreferenceName);

		}

		return sharePreferenceUtil;
	}

	public static void initImageLoader(Context context) {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

		ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		int memoryClasss = am.getMemoryClass();
		// The memory cache gets one eighth of the app's heap class, in bytes: a memoryClass of 64
		// gives 1024*1024*64/8 = 8,388,608 bytes.
		int memoryCacheSize = 1024 * 1024 * memoryClasss / 8;

		// Three below-normal-priority threads take the newest requests first (LIFO), so the most
		// recently requested images load first; the disc cache lives in the app cache directory
		// with a 10 MB total cap.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1).tasksProcessingOrder(QueueProcessingType.LIFO).denyCacheImageMultipleSizesInMemory().memoryCache(new LRULimitedMemoryCache(memoryCacheSize)).memoryCacheSize(memoryCacheSize).memoryCacheSizePercentage(13)
				.discCacheSize(50 * 1024 * 1024).discCache(new TotalSizeLimitedDiscCache(StorageUtils.getCacheDirectory(context), 10 * 1024 * 1024)).discCacheFileCount(100).defaultDisplayImageOptions(defaultOptions).build();

		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Returns an empty PackageInfo instead of null when the lookup fails, so callers can read its
	 * fields without a null check, though those fields then hold defaults.
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		try {
			PackageManager pm = getPackageManager();
			pi = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}

		if (pi == null) {
			pi = new PackageInfo();
		}

		return pi;
	}
	

}
