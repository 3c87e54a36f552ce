package com.mivinex.plugin.statistics;

import android.text.TextUtils;

import com.mivinex.plugin.statistics.common.DigestUtil;
import com.mivinex.plugin.statistics.common.StatisticsConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the launcher images the online config names into the plugin's cache
 * (logDir + "launcher/", one file per URL, named by its digest); a cached image is not fetched again.
 */
final class LauncherImageLoader {
	private static LauncherImageLoader instance = null;

	private LauncherImageLoader() {
	}

	static synchronized LauncherImageLoader getInstance() {
		if (instance == null) {
			instance = new LauncherImageLoader();
		}
		return instance;
	}

	final void load(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		try {
			File dir = new File(StatisticsConfig.logDir + "launcher/");
			File file = new File(dir, DigestUtil.digest(url));
			if (file.exists() || (!dir.exists() && !dir.mkdirs())) {
				return;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				File part = new File(dir, file.getName() + ".part");
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(part);
				byte[] buffer = new byte[4096];
				int n;
				while ((n = is.read(buffer)) != -1) {
					fos.write(buffer, 0, n);
				}
				fos.close();
				is.close();
				part.renameTo(file);
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
