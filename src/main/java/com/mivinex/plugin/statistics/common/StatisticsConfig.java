package com.mivinex.plugin.statistics.common;

import android.os.Environment;

/**
 * Fixed settings of the statistics plugin.
 */
public final class StatisticsConfig {
	/**
	 * Base URL of the statistics server; the endpoints (/statistics/*.json) are appended to it.
	 */
	public static final String SERVER_URL = "http://stats.example";
	/**
	 * Page offered in the update dialog when the download fails.
	 */
	public static final String DOWNLOAD_URL = SERVER_URL + "/statistics/download";
	/**
	 * Session timeout used when the stored one is zero or negative.
	 */
	public static final long DEFAULT_SESSION_MILLIS = 30000L;
	public static final String SDK_VERSION = "1.0";
	/**
	 * Root of the log cache on external storage; LogWriter and CacheSender add the package name.
	 */
	public static final String logDir = Environment.getExternalStorageDirectory().getPath()
			+ "/mivinex/statistics/";

	private StatisticsConfig() {
	}
}
