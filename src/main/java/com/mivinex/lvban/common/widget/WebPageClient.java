/*
 * Ties WebActivity's views to page loading: the loading view shows while a page loads, the action
 * view hides if enabled, and the title comes from the finished page.
 */
package com.mivinex.lvban.common.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivinex.lvban.AppUtils;

final class WebPageClient extends WebViewClient {
	final WebActivity activity;
	private long pageTime = 0L;

	WebPageClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		activity.titleView.setText(view.getTitle());
		activity.loadingView.setVisibility(View.GONE);
		if (activity.showActionView) {
			activity.actionView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (activity.showActionView) {
			activity.actionView.setVisibility(View.GONE);
		}
		activity.loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		AppUtils.showToast(activity, description);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true keeps all navigation here: other URLs load in this same WebView, while
		// mailto:, geo: and tel: links are dropped and nothing opens.
		if (!url.startsWith("mailto:") && !url.startsWith("geo:") && !url.startsWith("tel:")) {
			view.loadUrl(url);
		}
		return true;
	}
}
