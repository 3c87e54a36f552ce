/*
 * Shows the survey page in a WebView with JavaScript on. The page can call back through
 * SurveyJsBridge under the name clientInterface to open a recharge dialog or a contact screen.
 * SurveyWebViewClient keeps links on the survey host inside the view and drives the title progress
 * bar. onStop closes any dialog the bridge has opened.
 */
package com.mivinex.lvban.module.discovery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.widget.BaseDialog;
import com.mivinex.lvban.module.alipay.RechargeDialog;

public class SurveyActivity extends Activity implements OnClickListener
{
	/**
	 * Read by SurveyJsBridge and SurveyViewClickListener when they start ContactActivity.
	 */
	long userId;
	
	private ImageButton backButton;
	private TextView titleText;
	/**
	 * Shown and hidden by SurveyWebViewClient as pages start and finish loading.
	 */
	ProgressBar progressBar;
	
	private String surveyUrl;
	private WebView webView;
	/**
	 * Scripts in the page reach the bridge as the global object with this name.
	 */
	private final String jsInterfaceName = "clientInterface";
	
	/**
	 * Both dialogs are created lazily by SurveyJsBridge and reused afterwards.
	 */
	RechargeDialog payDialog;
	BaseDialog messageDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutIds.activity_webview);
		
		String baseUrl = getIntent().getStringExtra("survey_url");
		userId = getIntent().getLongExtra("uid", 0);
		int gender = getIntent().getIntExtra("gender", 0);
		titleText = (TextView) findViewById(ViewIds.title_text);
		titleText.setText("大调查");
		
		backButton = (ImageButton) findViewById(ViewIds.title_imbtn_left);
		backButton.setImageResource(DrawableResources.selector_title_btn_back);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		
		progressBar = (ProgressBar) findViewById(ViewIds.title_progress);
		webView = (WebView) findViewById(ViewIds.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.addJavascriptInterface(new SurveyJsBridge(this), jsInterfaceName);
		webView.setWebViewClient(new SurveyWebViewClient(this));
		StringBuilder sb = new StringBuilder();
		// For base B, uid 7 and gender 1 this gives B?uid=7&gender=1&type=1; a missing survey_url
		// extra becomes the text null in front of the query.
		sb.append(baseUrl).append("?uid=").append(userId).append("&gender=").append(gender).append("&type=1");
		surveyUrl = sb.toString();
		webView.loadUrl(surveyUrl);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// Dialogs are closed when the activity stops, so none is still showing when the user
		// returns.
		if (payDialog != null && payDialog.isShowing())
		{
			payDialog.dismiss();
		}
		if (messageDialog != null && messageDialog.isShowing())
		{
			messageDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if( id == ViewIds.title_imbtn_left)
		{
			finish();
		}
	}
}
