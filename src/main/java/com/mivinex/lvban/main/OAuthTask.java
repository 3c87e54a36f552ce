/*
 * Looks up the QQ open id for the activity's stored token while a non-cancelable progress dialog
 * is shown, then starts a LoginTask with the account and SNS info. The integer parameter picks the
 * mode, and only mode 0 is handled.
 */
package com.mivinex.lvban.main;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.mivinex.lvban.auth.LoginTask;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.sns.QqAuth;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

final class OAuthTask extends AsyncTask<Integer, Void, Object>
{
	final HomeActivity activity;
	private ProgressDialog progressDialog;
	/**
	 * Set in the background step and read in onPostExecute, which runs after doInBackground
	 * returns.
	 */
	private int mode;

	OAuthTask(HomeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Integer... params)
	{
		return fetchToken(params);
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (isCancelled()) {
			return;
		}

		switch (mode) {
		case 0:
			// A failed lookup leaves the result null, so the id keeps its earlier value, but login
			// still starts.
			if (result instanceof String) {
				activity.snsInfo.id = (String) result;
			}
			activity.loginTask = new LoginTask(activity, activity.account, activity.snsInfo).execute();
			break;
		}
	}

	@Override
	protected final void onPreExecute()
	{
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
		
	private Object fetchToken(Integer... params)
	{
		Object result = null;
		
		if (isCancelled()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} else {
			mode = (Integer) params[0];
			Logger.info("HomeActivity", "OAuthTask doInBackground" + mode);
			switch (mode) {
			case 0:
				try {
					// Network and access exceptions are only logged here, so onPostExecute
					// receives them as a null result.
					result = QqAuth.fetchOpenId(activity.snsInfo.token);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return result;
	}
}
