package com.mivinex.lvban.module.alipay;

import android.os.AsyncTask;
import android.widget.Toast;

import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.common.helper.RemoteApi;
import com.mivinex.lvban.common.logging.Logger;

import java.io.IOException;

import stubs.billing.Billing;

/**
 * Order id from the server, then the billing service. Result 0 paid, 1 no order id, 2 not paid.
 */
final class PayTask extends AsyncTask<Void, Void, Integer> {
	/** Sent as TYPE: the code offers one recharge only, no choice of product. */
	private static final int TYPE = 1;

	final PayActivity activity;
	private final long uid;
	private final String subject;
	private final String body;

	PayTask(final PayActivity owner, final long uid) {
		activity = owner;
		this.uid = uid;
		subject = owner.getString(StringIds.charge_subject);
		body = owner.getString(StringIds.charge_body);
	}

	@Override
	protected final Integer doInBackground(Void... params) {
		String orderId = null;
		try {
			orderId = RemoteApi.getInstance().generateOrderId(uid, TYPE);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		Logger.debug("PayActivity", "uid:" + uid + ", order:" + orderId);
		if (orderId == null) {
			return Integer.valueOf(1);
		}
		return Integer.valueOf(Billing.pay(orderId, subject, body) ? 0 : 2);
	}

	@Override
	protected final void onPostExecute(final Integer res) {
		if (res.intValue() == 0) {
			Toast.makeText(activity.getApplicationContext(), "充值成功", Toast.LENGTH_SHORT).show();
		} else if (res.intValue() == 1) {
			Toast.makeText(activity.getApplicationContext(), StringIds.remote_call_failed, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity.getApplicationContext(), "充值失败，支付未完成", Toast.LENGTH_SHORT).show();
		}
		activity.finish();
	}
}
