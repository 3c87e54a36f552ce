package com.mivinex.lvban.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.main.MainModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
	@Test
	public void opensTheUrlItIsGiven() {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		MainModel.getInstance(from).openWebPage(from, "http://server.example/help.html", true);
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView webView = (WebView) activity.findViewById(ViewIds.webview);
		assertEquals("http://server.example/help.html", Shadows.shadowOf(webView).getLastLoadedUrl());
	}
}
