// Stand-in for the ShareSDK WechatMoments platform: its name and share parameters (see cn.sharesdk.framework.Platform).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * Not a Platform here, unlike ShareSDK's WechatMoments, which extends Platform; only its name and
 * ShareParams exist.
 */
public class WechatMoments {
	public static final String NAME = "WechatMoments";

	public static class ShareParams extends Platform.ShareParams {
	}
}
