// Stand-in for the ShareSDK account store of one platform: the user this app is authorised for, null when none.
package cn.sharesdk.framework;

public class PlatformDb {
	final String name;
	String userId;

	PlatformDb(String name) {
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public String getPlatformNname() {
		return name;
	}
}
