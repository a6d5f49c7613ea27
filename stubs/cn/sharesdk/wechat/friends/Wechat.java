// Stand-in for the ShareSDK Wechat platform: its name and share parameters (see cn.sharesdk.framework.Platform).
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * Not a Platform here, unlike ShareSDK's Wechat, which extends Platform; only its name and
 * ShareParams exist.
 */
public class Wechat {
	public static final String NAME = "Wechat";

	public static class ShareParams extends Platform.ShareParams {
	}
}
