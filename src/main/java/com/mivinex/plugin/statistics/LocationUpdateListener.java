package com.mivinex.plugin.statistics;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Receives the location updates LocationHelper asks for; they keep the providers' last known
 * location current, which DeviceUtil.getOperatorPoi reads for the OPOI value.
 */
final class LocationUpdateListener implements LocationListener {

	@Override
	public final void onLocationChanged(Location location) {
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onProviderDisabled(String provider) {
	}
}
