// Stand-in for the ShareSDK entry point: hands out the stand-in platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
		// nothing to set up: no social app is reached
	}

	/**
	 * Gives a plain Platform even for names such as SinaWeibo, where ShareSDK gives that
	 * platform's own subclass.
	 */
	public static Platform getPlatform(String name) {
		return new Platform(name);
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
