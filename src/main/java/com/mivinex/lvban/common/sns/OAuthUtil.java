package com.mivinex.lvban.common.sns;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * OAuth Utils
 * 
 */
public final class OAuthUtil {
	private static char[] BASE64_ALPHABET = new char[] { 'A', 'B', 'C', 'D',
			'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
			'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd',
			'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q',
			'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', '+', '/' };
	private static byte[] decodeTable = new byte[256];

	/**
	 * Encodes the params as a URL query string.
	 * 
	 * @param params
	 * @return the query string, empty if params is null
	 */
	public static String encodeParams(ParamList params) {
		if (params != null) {
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			for (int i = 0; i < params.size(); i++) {
				if (first)
					first = false;
				else
					sb.append("&");

				if (params.getValue(params.getKey(i)) != null)
					sb.append(URLEncoder.encode(params.getKey(i)) + "="
							+ URLEncoder.encode(params.getValueAt(i)));
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * Parse a URL query and fragment parameters into a key-value bundle. 
	 * 
	 * @param url
	 *            the URL to parse
	 * @return a dictionary bundle of keys and values
	 */
	public static Bundle parseUrlParams(String url) {
		try {
			URL u = new URL(url);
			Bundle b = parseQuery(u.getQuery());
			b.putAll(parseQuery(u.getRef()));
			return b;

		} catch (MalformedURLException e) {
			return new Bundle();
		}
	}
	
	
	/**
	 * show a interaction dialog to the user.
	 * 
	 * @param context
	 * @param title
	 * @param text
	 */
	public static void showAlert(Context context, String title, String text) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle(title);
		alertBuilder.setMessage(text);
		alertBuilder.create().show();
	}
	
	/**
	 * parse a URL query and save it to a bundle
	 * 
	 * @param s
	 * @return the bundle, empty if s is empty
	 */
	public static Bundle parseQuery(String s) {
		Bundle params = new Bundle();
		if (!TextUtils.isEmpty(s)) {
			String array[] = s.split("&");
			for (String parameter : array) {
				String v[] = parameter.split("=", 2);
				if (v.length > 1)
					params.putString(URLDecoder.decode(v[0]),
							URLDecoder.decode(v[1]));
			}
		}
		return params;
	}

}
