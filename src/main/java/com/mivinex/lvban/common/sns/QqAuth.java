/*
 * Keeps the QQ client id and redirect URI in static fields set by init, builds the authorization
 * URL from them and opens an OAuthDialog with type 2. That dialog's web view client watches for
 * the redirect URI and passes the parsed parameters to the listener; fetchOpenId then turns the
 * access token into an open id. init must run before authorize, which reads the static fields.
 */
package com.mivinex.lvban.common.sns;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

import com.mivinex.lvban.common.helper.RemoteApi;

/**
 * QQ OAuth login.
 * 
 */
public final class QqAuth {
	private static QqAuth instance = null;
	public static String clientId = "";
	public static String redirectUri = "";

	private QqAuth() {
	}
	
	/**
	 * Every call overwrites clientId and redirectUri, even when the single instance already
	 * exists.
	 */
	public static synchronized QqAuth init(String clientId, String redirectUrl) {
		if (instance == null) {
			instance = new QqAuth();
		}
		QqAuth.clientId = clientId;
		QqAuth.redirectUri = redirectUrl;
		return instance;
	}

	/**
	 * 
	 * fetch the open id by access token.
	 * 
	 * @param accessToken
	 * @return the open id, or null if the response is empty
	 */
	public static String fetchOpenId(String accessToken) throws ClientProtocolException, IOException, IllegalAccessException {
		String queryUrl = "https://graph.z.qq.com/moc2/me?access_token="
				+ accessToken; 
		String str = RemoteApi.getInstance().fetchString(queryUrl);
		if (!TextUtils.isEmpty(str)) {
			// The response body is parsed as an ampersand-separated query, so a body without an
			// openid pair yields null.
			Bundle values = OAuthUtil.parseQuery(str);
			return values.getString("openid");
		}
		return null;
	}
	
	/**
	 * Shows the authorization dialog.
	 */
	public static void authorize(Context context,
			final OAuthListener listener) {
		ParamList params = new ParamList();
		// ParamList.add drops empty values, so unset fields are left out of the query.
		params.add("client_id", clientId);
		params.add("response_type", "token");
		params.add("redirect_uri", redirectUri);
		params.add("display", "mobile");
		String url = "https://graph.qq.com/oauth2.0/authorize?"
				+ OAuthUtil.encodeParams(params); 
		// Without the INTERNET permission only an alert is shown and the listener is never called.
		if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET)
				!= PackageManager.PERMISSION_GRANTED) {
			OAuthUtil.showAlert(context, "Error",
					"Application requires permission to access the Internet");
		} else { 
			// Type 2 selects the QQ branch of OAuthWebViewClient.onPageStarted, which strips '#'
			// before parsing the redirect.
			new OAuthDialog(context, url, 2, listener).show(); 
		}
	}
}
