package com.mivinex.lvban.common.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;

/**
 * Shows the web page of the "url" extra (help page, agreement). With the "feedback" extra the
 * title bar offers a button that opens the chat with the service account.
 */
public class WebActivity extends Activity implements View.OnClickListener {
	TextView titleView;
	View loadingView;
	View actionView;
	boolean showActionView;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_webview);
		showActionView = getIntent().getBooleanExtra("feedback", false);

		titleView = (TextView) findViewById(ViewIds.title_text);
		loadingView = findViewById(ViewIds.title_progress);
		ImageButton backButton = (ImageButton) findViewById(ViewIds.title_imbtn_left);
		backButton.setImageResource(DrawableResources.selector_title_btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		actionView = findViewById(ViewIds.title_btn_right);
		if (actionView instanceof TextView) {
			((TextView) actionView).setText("反馈");
		}
		actionView.setOnClickListener(this);
		actionView.setVisibility(showActionView ? View.VISIBLE : View.GONE);

		webView = (WebView) findViewById(ViewIds.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebPageClient(this));
		webView.setWebChromeClient(new WebAlertClient(this));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.title_imbtn_left) {
			finish();
		} else if (v.getId() == ViewIds.title_btn_right) {
			new ChatLoadTask(this).execute();
		}
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
