// Stand-in for the Baidu location client: on start/requestLocation it takes Android's newest last known location and its address from Geocoder, and hands a BDLocation to the listeners.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	// the Geocoder that looks up addresses (tests set its answers through Robolectric's ShadowGeocoder)
	public final Geocoder geocoder;
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			Location best = null;
			for (String p : manager.getAllProviders()) {
				Location l = manager.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
			}
			// With no last known location, the listeners hear nothing, whereas Baidu's client
			// still calls them with a location whose type reports the failure.
			if (best == null) return; // no fix yet
			BDLocation loc = new BDLocation(best.getLatitude(), best.getLongitude());
			if (option.needAddress) {
				try {
					List<Address> list = geocoder.getFromLocation(best.getLatitude(), best.getLongitude(), 1);
					if (list != null && !list.isEmpty()) {
						Address a = list.get(0);
						loc.city = a.getLocality();
						loc.district = a.getSubLocality();
						loc.street = a.getThoroughfare();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			for (BDLocationListener l : listeners) l.onReceiveLocation(loc);
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(context);
	}

	public void registerLocationListener(BDLocationListener l) {
		listeners.add(l);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public boolean isStarted() {
		return started;
	}

	// the result comes later on the main thread, as with a real fix; one lookup is pending at a time
	public void requestLocation() {
		if (!started) return;
		handler.removeCallbacks(locate);
		handler.post(locate);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(locate);
	}
}
