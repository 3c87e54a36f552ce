package com.mivinex.lvban.module.alipay;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

/**
 * 充值: asks the server for an order id for the user in extra "uid", hands the order to the billing
 * service and shows the outcome as a toast, then closes. It has no layout of its own.
 */
public class PayActivity extends Activity {
	private AsyncTask payTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payTask = new PayTask(this, getIntent().getLongExtra("uid", 0)).execute();
	}

	@Override
	protected void onDestroy() {
		if (payTask != null) {
			payTask.cancel(true);
			payTask = null;
		}
		super.onDestroy();
	}
}
