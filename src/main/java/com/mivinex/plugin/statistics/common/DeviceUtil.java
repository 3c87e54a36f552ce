package com.mivinex.plugin.statistics.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

/**
 * Device, network and package facts the statistics messages carry.
 */
public final class DeviceUtil {
	private DeviceUtil() {
	}

	/**
	 * 0 = Wi-Fi (records are posted at once), 1 = another network, -1 = none; every value but 0
	 * sends the records to the local cache.
	 */
	public static int getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return -1;
			}
			return info.getType() == ConnectivityManager.TYPE_WIFI ? 0 : 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Network operator and, when known, the last location: "operator,latitude,longitude".
	 */
	public static String getOperatorPoi(Context context) {
		String operator = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			operator = tm.getNetworkOperatorName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuilder poi = new StringBuilder(operator == null ? "" : operator);
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location last = null;
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
			if (last != null) {
				poi.append(',').append(last.getLatitude()).append(',').append(last.getLongitude());
			}
		} catch (Exception e) {
			// no location permission or provider
		}
		return poi.toString();
	}

	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The device id (IMEI), or "" when the platform withholds it.
	 */
	public static String getClientInfo(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Identifier of this device, the seed of session ids.
	 */
	public static String getDeviceKey(Context context) {
		String key = null;
		try {
			key = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(key)) {
			key = Build.FINGERPRINT;
		}
		return key;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	/**
	 * The channel from the manifest meta-data MIVINEX_CHANNEL_ID.
	 */
	public static String getChannelId(Context context) {
		return getMetaData(context, "MIVINEX_CHANNEL_ID");
	}

	/**
	 * The app key from the manifest meta-data MIVINEX_APPKEY_ID.
	 */
	public static String getAppKey(Context context) {
		return getMetaData(context, "MIVINEX_APPKEY_ID");
	}

	private static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(name) != null) {
				return info.metaData.get(name).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Suffix of downloaded update packages.
	 */
	public static String getFileSuffix() {
		return ".apk";
	}

	/**
	 * Whether the service of this app with the given class name is running.
	 */
	public static boolean isServiceRunning(Context context, String className) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
			if (services != null) {
				for (ActivityManager.RunningServiceInfo info : services) {
					if (info.service.getClassName().equals(className)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
