package com.mivinex.lvban.module.plan;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;

import com.mivinex.lvban.common.logging.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns the last location fix into a region: the city and district from a reverse geocoder
 * lookup, then the region table.
 */
final class LocateTask extends AsyncTask<Void, Void, Region> {
	final RegionActivity activity;
	private final LocationFinder finder;

	LocateTask(RegionActivity activity) {
		this.activity = activity;
		this.finder = activity.locationHelper;
	}

	@Override
	protected Region doInBackground(Void... params) {
		Location location = finder == null ? null : finder.getLastLocation();
		if (location == null || isCancelled()) {
			return null;
		}
		Bundle bundle = null;
		try {
			List<Address> addresses = new Geocoder(activity.getApplicationContext(), Locale.CHINA)
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				String city = address.getLocality();
				// The region table names cities without the "市" suffix.
				if (city != null && city.endsWith("市")) {
					city = city.substring(0, city.length() - 1);
				}
				bundle = new Bundle();
				bundle.putString("city", city);
				bundle.putString("district", address.getSubLocality());
			}
		} catch (IOException e) {
			Logger.warn("LocateTask", "geocoder: " + e.getMessage());
		} catch (IllegalArgumentException e) {
			Logger.warn("LocateTask", "geocoder: " + e.getMessage());
		}
		return RegionActivity.regionFromBundle(activity, bundle);
	}

	@Override
	protected void onPostExecute(Region region) {
		activity.currentRegion = region;
		if (region != null) {
			activity.locationText.setText(region.name);
		} else {
			activity.locationText.setText("无法获取位置信息");
		}
	}
}
