// Stand-in for the Baidu location options: only whether an address is wanted matters to the stand-in client.
package com.baidu.location;

public class LocationClientOption {
	boolean needAddress;

	public void setIsNeedAddress(boolean need) {
		needAddress = need;
	}

	public void setOpenGps(boolean open) {
		// every provider's last known location is used
	}

	/**
	 * The type is ignored, so setAddrType("all") asks for no address here, unlike Baidu's option,
	 * where it does.
	 */
	public void setAddrType(String type) {
	}

	public void setCoorType(String type) {
		// coordinates stay as Android gives them
	}
}
