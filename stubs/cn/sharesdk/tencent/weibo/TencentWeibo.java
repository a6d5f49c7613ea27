// Stand-in for the ShareSDK TencentWeibo platform: its name and share parameters (see cn.sharesdk.framework.Platform).
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

/**
 * Not a Platform here, unlike ShareSDK's TencentWeibo, which extends Platform; only its name and
 * ShareParams exist.
 */
public class TencentWeibo {
	public static final String NAME = "TencentWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}
}
