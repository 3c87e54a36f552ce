package com.mivinex.lvban.common.sns;

import android.content.Context;

/**
 * Weibo OAuth login (login type 3). The redirect carries uid, access_token and expires_in.
 */
public final class DefaultOAuth {
	public static String clientId = "";
	public static String redirectUri = "";

	private DefaultOAuth() {
	}

	public static synchronized void init(String clientId, String redirectUrl) {
		DefaultOAuth.clientId = clientId;
		DefaultOAuth.redirectUri = redirectUrl;
	}

	/**
	 * Shows the authorization dialog.
	 */
	public static void authorize(Context context, OAuthListener listener) {
		ParamList params = new ParamList();
		params.add("client_id", clientId);
		params.add("response_type", "token");
		params.add("redirect_uri", redirectUri);
		params.add("display", "mobile");
		String url = "https://api.weibo.com/oauth2/authorize?"
				+ OAuthUtil.encodeParams(params);
		new OAuthDialog(context, url, 3, listener).show();
	}
}
