package com.mivinex.plugin.statistics.common;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Asks every enabled location provider for updates (on the main looper); without a provider or
 * the location permission it does nothing.
 */
public final class LocationHelper {
	private static final long MIN_TIME = 10 * 60 * 1000L;
	private static final float MIN_DISTANCE = 1000f;
	private static LocationHelper instance = null;
	private final LocationManager manager;

	private LocationHelper(Context context) {
		manager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LocationHelper(context);
		}
		return instance;
	}

	public void requestLocationUpdates(LocationListener listener) {
		if (manager == null) {
			return;
		}
		try {
			for (String provider : manager.getProviders(true)) {
				manager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, listener,
						Looper.getMainLooper());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
