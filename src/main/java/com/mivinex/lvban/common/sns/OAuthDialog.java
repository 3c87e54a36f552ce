package com.mivinex.lvban.common.sns;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mivinex.lvban.DrawableResources;

/**
 * Dialog that shows an OAuth authorization page in a web view and passes a
 * successful authorization result to the listener.
 */
@SuppressLint("SetJavaScriptEnabled")
final class OAuthDialog extends Dialog {
	private static final FrameLayout.LayoutParams FILL_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	
	private String url;
	// type of the authorization flow; each type handles its redirect differently.
	int responseType;
	// web view holder.
	WebView webView;
	// progress dialog. 
	ProgressDialog progressDialog;
	private RelativeLayout rootLayout;
	private RelativeLayout webContainer;
	// listener that receives the authorization result.
	OAuthListener listener;
	
	public OAuthDialog(Context context, String url, int type,
			OAuthListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.url = url;
		this.listener = listener;
		this.responseType = type;
		CookieSyncManager.createInstance(context);
	}

	/**
	 * Dismiss current dialog and also destroy it.
	 */
	protected final void dismissAndDestroy() {
		// try to stop current dialog and destroy it.
		try {
			progressDialog.dismiss();
			if (webView != null) {
				webView.stopLoading();
				webView.destroy();
			}

		} catch (Exception e) {
			// ignore
		}
		dismiss();
	}

	/**
	 * when this dialog is created.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(getContext());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// show while loading webpages.
		progressDialog.setMessage("Loading...");
		// dismiss and destroy this dialog on any key press in the progress dialog.
		progressDialog.setOnKeyListener(new CancelKeyListener(this));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		rootLayout = new RelativeLayout(getContext());

		// web content holder.
		webContainer = new RelativeLayout(getContext());
		// web view showing the authorization page.
		webView = new WebView(getContext());
		
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new OAuthWebViewClient(this));
		webView.loadUrl(url);
		//full screen.
		webView.setLayoutParams(FILL_PARAMS);
		// first invisible before page loaded.
		webView.setVisibility(View.INVISIBLE);
 
		RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams webContainerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		rootLayout.setBackgroundColor(Color.TRANSPARENT);
		webContainer.setBackgroundResource(DrawableResources.oauth_dialog_bg);
		webContainer.addView(webView, webViewLayoutParams);
		webContainer.setGravity(Gravity.CENTER);
		rootLayout.addView(webContainer, webContainerLayoutParams);

		// add the root layout filling the whole dialog.
		addContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

}
