package com.mivinex.lvban.common.sns;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebViewClient that manages the dialog.
 * 
 */
final class OAuthWebViewClient extends WebViewClient {
	final OAuthDialog dialog;

	OAuthWebViewClient(OAuthDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// dismiss the loading dialog.
		if (dialog.progressDialog.isShowing()) {
			dialog.progressDialog.dismiss();
		}

		// show the web view after page loading finished.
		dialog.webView.setVisibility(View.VISIBLE);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("sms:")) {
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		//check the authorize status and error code.
		if (dialog.responseType == 3 && url.startsWith(DefaultOAuth.redirectUri)) {
			Bundle values = OAuthUtil.parseUrlParams(url);

			String error = values.getString("error");
			String errorCode = values.getString("error_code");

			if (error == null && errorCode == null) {
				CookieSyncManager.getInstance().sync();
				dialog.listener.onComplete(values);
			} else if ("access_denied".equals(error)) {
				// cancelled by the user; nothing is reported.
			} else {
				// errors are not reported to the listener.
				if (errorCode == null) {
					new OAuthException(error, 0);
				} else {
					new OAuthException(error, Integer.parseInt(errorCode));
				}

			}
			view.stopLoading();
			dialog.dismiss();
		} else if (dialog.responseType == 2 && url.startsWith(QqAuth.redirectUri)) {
			// QQ authorization redirect.
			Bundle values = OAuthUtil.parseUrlParams(url.replaceAll("#", ""));

			String error = values.getString("msg");	
			String errorCode = values.getString("code");

			if (error == null && errorCode == null) {
				CookieSyncManager.getInstance().sync();
				dialog.listener.onComplete(values);
			} else {
				// errors are not reported to the listener.
				if (errorCode == null) {
					new OAuthException(error, 0);
				} else {
					new OAuthException(error, Integer.parseInt(errorCode));
				}
 
			}
			view.stopLoading();
			dialog.dismiss();
		} else {
			super.onPageStarted(view, url, favicon);
			dialog.progressDialog.show();
		
		}
		
	}
 
	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// the error is not reported to the listener.
		new DialogError(description, errorCode, failingUrl);
		dialog.dismiss();
	}

	@Override
	public final void onReceivedSslError(WebView view,
			SslErrorHandler handler, SslError error) {
		handler.cancel();
	}
	 
 
}
