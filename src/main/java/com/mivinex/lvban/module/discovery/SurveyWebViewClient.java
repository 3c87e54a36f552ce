/*
 * Handles page navigation and load events for the survey WebView. A link is loaded in place only
 * when its host matches the host of the survey_url extra, ignoring case. Other links go to the
 * system through ACTION_VIEW. Page start and finish show and hide the activity's title progress
 * bar.
 */
package com.mivinex.lvban.module.discovery;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivinex.lvban.common.logging.Logger;

final class SurveyWebViewClient extends WebViewClient
{
	final SurveyActivity activity;
	
	private long pageStartTime = 0;
	
	SurveyWebViewClient(SurveyActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// mailto:, geo: and tel: links are ignored; pages of the survey host stay in this WebView,
		// everything else is handed to the system
		if (!url.startsWith("mailto:") && !url.startsWith("geo:") && !url.startsWith("tel:"))
		{
			if (isSurveyHost(url))
			{
				view.loadUrl(url);
			}
			else
			{
				try
				{
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				catch (ActivityNotFoundException e)
				{
					Logger.debug("SurveyActivity", "no handler for:" + url);
				}
			}
		}
		// Returning true means the WebView never follows a link by itself; links on the survey
		// host are loaded explicitly above.
		return true;
	}
	
	private boolean isSurveyHost(String url)
	{
		// The host is compared against the intent extra on every call, so a null extra sends every
		// link outside.
		String baseUrl = activity.getIntent().getStringExtra("survey_url");
		if (baseUrl == null || url == null)
		{
			return false;
		}
		String baseHost = Uri.parse(baseUrl).getHost();
		String host = Uri.parse(url).getHost();
		// Survey.Host and survey.host match; a link without a host gives null, which never
		// matches.
		return baseHost != null && baseHost.equalsIgnoreCase(host);
	}
	
	@Override
	public final void onPageFinished(WebView view, String url)
	{
		// Hidden on every finished load, including loads of pages on the survey host.
		activity.progressBar.setVisibility(View.GONE);
	}
	
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		Logger.debug("SurveyActivity", "onPageStarted:" + url);
		activity.progressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		view.loadUrl("");
	}
}
