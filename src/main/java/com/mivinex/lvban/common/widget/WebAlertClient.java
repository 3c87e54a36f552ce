/*
 * Shows JavaScript alerts as toasts; confirm() resolves the alert so the script continues, and
 * returning true skips WebView's own alert dialog.
 */
package com.mivinex.lvban.common.widget;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mivinex.lvban.AppUtils;

final class WebAlertClient extends WebChromeClient {
	final WebActivity activity;

	WebAlertClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		AppUtils.showToast(activity, message);
		result.confirm();
		return true;
	}
}
