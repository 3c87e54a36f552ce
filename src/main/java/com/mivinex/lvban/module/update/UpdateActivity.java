/*
 * Hosts the APK download: it reads the apkUrl and version extras, prepares a horizontal progress
 * dialog, creates the handler and starts DownloadRunnable on a new thread. The handler must exist
 * before the thread starts, because the runnable sends every message through activity.handler.
 */
package com.mivinex.lvban.module.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.StringIds;

public class UpdateActivity extends Activity {
	
	public ProgressDialog progressDialog = null;
	UpdateHandler handler = null;
	
	String apkUrl = null;
	String version = null;
	
	/**
	 * Built during field initialization with this; the runnable reads apkUrl, version and handler
	 * only once run() executes, after onCreate has set them.
	 */
	Runnable downloadTask = new DownloadRunnable(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.update_activity);
		apkUrl = getIntent().getStringExtra("apkUrl");
		version = getIntent().getStringExtra("version");
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(StringIds.update_downloading_txt);
		progressDialog.setMessage("请稍候...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		handler = new UpdateHandler(this);
		new Thread(downloadTask).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
