package com.mivinex.lvban.module.plan;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.mivinex.lvban.common.logging.Logger;

/**
 * Asks the enabled location providers for updates and keeps the last fix for LocateTask; each
 * update is passed on to the listener given to requestLocation.
 */
public final class LocationFinder implements LocationListener {
	private static final String[] PROVIDERS = { LocationManager.NETWORK_PROVIDER,
			LocationManager.GPS_PROVIDER };
	private static LocationFinder instance;
	private final LocationManager manager;
	private LocationListener client;
	private Location lastLocation;

	private LocationFinder(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationFinder getInstance(Context context) {
		if (instance == null) {
			instance = new LocationFinder(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns false when no provider is enabled or location access is not granted.
	 */
	public boolean requestLocation(LocationListener listener) {
		stop();
		client = listener;
		boolean requested = false;
		for (String provider : PROVIDERS) {
			try {
				if (manager != null && manager.isProviderEnabled(provider)) {
					manager.requestLocationUpdates(provider, 0L, 0f, this, Looper.getMainLooper());
					requested = true;
				}
			} catch (SecurityException e) {
				Logger.warn("LocationFinder", "no location permission: " + e.getMessage());
			} catch (IllegalArgumentException e) {
				Logger.warn("LocationFinder", "no provider " + provider);
			}
		}
		return requested;
	}

	public void stop() {
		if (manager != null) {
			manager.removeUpdates(this);
		}
		client = null;
	}

	public Location getLastLocation() {
		return lastLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
		lastLocation = location;
		if (client != null) {
			client.onLocationChanged(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (client != null) {
			client.onStatusChanged(provider, status, extras);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (client != null) {
			client.onProviderEnabled(provider);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (client != null) {
			client.onProviderDisabled(provider);
		}
	}
}
