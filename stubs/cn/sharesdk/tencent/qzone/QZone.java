// Stand-in for the ShareSDK QZone platform: its name and share parameters (see cn.sharesdk.framework.Platform).
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * Not a Platform here, unlike ShareSDK's QZone, which extends Platform; only its name and
 * ShareParams exist.
 */
public class QZone {
	public static final String NAME = "QZone";

	public static class ShareParams extends Platform.ShareParams {
	}
}
