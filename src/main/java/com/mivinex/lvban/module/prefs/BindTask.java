/*
 * Sends the bind request for BindPasswdActivity off the UI thread. onPreExecute swaps the right
 * button for the progress bar. requestBind calls RemoteApi.linkUserPhone and returns either the
 * status code or the exception it caught. onPostExecute restores the button and acts on that
 * result.
 */
package com.mivinex.lvban.module.prefs;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.common.helper.RemoteApi;
import com.mivinex.lvban.database.AccountDbHelper;
import com.mivinex.lvban.main.MainModel;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

final class BindTask extends AsyncTask<Void, Void, Object> {
	final BindPasswdActivity activity;

	BindTask(BindPasswdActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Void... arg0) {
		return requestBind();
	}

	@Override
	protected final void onPostExecute(Object data) {
		activity.progressBar.setVisibility(View.GONE);
		activity.rightButton.setVisibility(View.VISIBLE);

		// A null result, as when requestBind saw cancellation before calling the server, leaves
		// the screen unchanged.
		if (!isCancelled() && data != null) {
			if (data instanceof Exception) {
				AppUtils.handleNetworkError(activity.getApplicationContext(), data);
			} else if (data instanceof Integer) {
				int statusCode = ((Integer) data).intValue();

				// Status 0 saves the phone on the local account row, refreshes the model and opens
				// BindSuccessActivity; any other status is reported as a failed code check.
				if (statusCode == 0) {
					// 写入数据库
					AccountDbHelper helper = new AccountDbHelper(activity.getApplicationContext());
					StringBuilder where = new StringBuilder();
					String whereClause = where.append("user_id=").append(activity.account.userId).toString();
					ContentValues values = new ContentValues();
					values.put("phone", activity.phone);
					helper.update(values, whereClause, null);
					MainModel model = MainModel.getInstance(activity.getApplicationContext());
					model.getAccountByPhone(activity.phone);
					// 打开绑定成功页
					Intent intent = new Intent(activity, BindSuccessActivity.class);
					activity.startActivityForResult(intent, 6);
				} else {
					Toast.makeText(activity.getApplicationContext(), "验证码验证失败，请检查验证码是否正确", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity.getApplicationContext(), "返回数据异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		activity.rightButton.setVisibility(View.GONE);
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	private Object requestBind() {
		if (isCancelled()) {
			return null;
		}

		Object result = null;

		// Only these three checked exceptions become results, which onPostExecute passes to
		// AppUtils.handleNetworkError.
		try {
			int statusCode = RemoteApi.getInstance().linkUserPhone(activity.phone, activity.code, activity.encryptedPassword, activity.account.userId);
			result = statusCode;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = e;
		} catch (IOException e) {
			e.printStackTrace();
			result = e;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			result = e;
		}

		return result;
	}
}
