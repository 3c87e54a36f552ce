package com.mivinex.plugin.statistics.common;

import com.mivinex.plugin.statistics.message.ResultInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts statistics messages as JSON.
 */
public final class JsonHttpClient {
	private static final int TIMEOUT = 15000;

	private JsonHttpClient() {
	}

	/**
	 * Never throws: success is HTTP 200, message is the response body (or the error text).
	 */
	public static ResultInfo post(String url, String jsonBody) {
		ResultInfo result = new ResultInfo();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(jsonBody.getBytes("UTF-8"));
			os.close();

			int code = conn.getResponseCode();
			InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			if (is != null) {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = is.read(buffer)) != -1) {
					bos.write(buffer, 0, n);
				}
				is.close();
			}
			result.success = code == HttpURLConnection.HTTP_OK;
			result.message = bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			result.success = false;
			result.message = String.valueOf(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}
}
