// Stand-in for a ShareSDK platform: no social app is here, so share, authorize and showUser end in onError, except showUser for a user given by signInForTest.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	private static final int ACTION_AUTHORIZING = 1, ACTION_USER_INFOR = 8, ACTION_SHARE = 9;
	private static final HashMap<String, PlatformDb> dbs = new HashMap<String, PlatformDb>();
	private static final HashMap<String, Object[]> signedIn = new HashMap<String, Object[]>();

	public static class ShareParams {
		public int shareType;
		public String title, text, imagePath, titleUrl, site, siteUrl;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}
	}

	// test hook: the user signed in to the platform's app (userId and the profile showUser returns); a null userId signs out
	public static void signInForTest(String platformName, String userId, HashMap<String, Object> profile) {
		if (userId == null) signedIn.remove(platformName);
		else signedIn.put(platformName, new Object[] { userId, profile });
	}

	private final String name;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public PlatformDb getDb() {
		if (!dbs.containsKey(name)) dbs.put(name, new PlatformDb(name));
		return dbs.get(name);
	}

	public boolean isValid() {
		return getDb().userId != null;
	}

	public void removeAccount() {
		getDb().userId = null;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void SSOSetting(boolean disabled) {
		// there is no client app to sign in through either way
	}

	// test hook: what the last share asked for
	public static ShareParams sharedForTest;

	public void share(ShareParams params) {
		sharedForTest = params;
		fail(ACTION_SHARE);
	}

	public void authorize() {
		fail(ACTION_AUTHORIZING);
	}

	@SuppressWarnings("unchecked")
	public void showUser(String account) {
		final Object[] user = signedIn.get(name);
		if (user == null) {
			fail(ACTION_USER_INFOR);
			return;
		}
		getDb().userId = (String) user[0];
		final HashMap<String, Object> res = new HashMap<String, Object>((HashMap<String, Object>) user[1]);
		post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		});
	}

	private void fail(final int action) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onError(Platform.this, action, new IllegalStateException("no " + name + " app on this device"));
			}
		});
	}

	// callbacks come later on the main thread, as the real service answers
	private void post(Runnable r) {
		if (listener != null) new Handler(Looper.getMainLooper()).post(r);
	}
}
