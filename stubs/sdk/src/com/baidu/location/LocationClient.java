/*
 * Stand-in for Baidu's location SDK (com.baidu.location, not served by any registry): start()
 * reads the phone's last known location from Android's LocationManager and hands it to the
 * listeners on the main thread a moment later (FIX_DELAY, as a fix takes time); with none, a
 * BDLocation holding Baidu's failure value 4.9E-324.
 * Coordinates are passed on as the phone gives them (no bd09ll conversion).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	static final long FIX_DELAY = 1000;

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!started)
					return;
				BDLocation location = lastKnown();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
					listener.onReceiveLocation(location);
			}
		}, FIX_DELAY);
	}

	public void stop() {
		started = false;
	}

	private BDLocation lastKnown() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getAllProviders()) {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime()))
					best = l;
			}
		} catch (SecurityException e) {
			best = null;
		}
		if (best == null)
			return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE);
		// Always type 61 here, even for a network fix, which Baidu reports as 161
		// (TypeNetWorkLocation).
		return new BDLocation(BDLocation.TypeGpsLocation, best.getLatitude(), best.getLongitude());
	}
}
