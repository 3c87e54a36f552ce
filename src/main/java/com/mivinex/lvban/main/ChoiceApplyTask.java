/*
 * Sends the user's chosen gender to the server while a non-cancelable progress dialog is shown.
 * When the server replies 0, it stores the new gender in the shared user info, saves it through
 * MainModel and calls the load listener. A network exception comes back as the task result and
 * goes to AppUtils; any other reply code shows a failure toast. The dialog, context, user id, user
 * info and listener all live on the owning UserDataTask.
 */
package com.mivinex.lvban.main;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.common.helper.RemoteApi;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

final class ChoiceApplyTask extends AsyncTask<Integer, Void, Object>
{
	final UserDataTask userTask;
	/**
	 * Server reply code, set in the background step and read in onPostExecute, where 0 means
	 * success.
	 */
	private int resultCode = 1;
	private int selectedValue = 0;

	ChoiceApplyTask(UserDataTask userTask)
	{
		this.userTask = userTask;
	}

	@Override
	protected final Object doInBackground(Integer... params)
	{
		return applyChoice(params);
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		if (userTask.progressDialog != null && userTask.progressDialog.isShowing()) {
			userTask.progressDialog.dismiss();
		}
		if (isCancelled()) {
			return;
		}
		
		// An exception result means the request failed before any reply code arrived.
		if (result instanceof Exception) {
			AppUtils.handleNetworkError(userTask.context.getApplicationContext(), result);
		} else {
			if (resultCode == 0) {
				MainModel mainModel = MainModel.getInstance(userTask.context.getApplicationContext());
				// The local copy changes only after the server returns 0.
				userTask.userInfo.gender = selectedValue;
				mainModel.saveLoginInfo(null, null, userTask.userInfo);
				if (userTask.callback != null) {
					userTask.callback.onLoad();
				}
			} else {
				Toast.makeText(userTask.context.getApplicationContext(), "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected final void onPreExecute()
	{
		userTask.progressDialog = new ProgressDialog(userTask.context);
		userTask.progressDialog.setCancelable(false);
		userTask.progressDialog.show();
	}
		
	private Object applyChoice(Integer... params)
	{
		Object result = null;
		
		if (isCancelled()) {
			if (userTask.progressDialog != null && userTask.progressDialog.isShowing()) {
				userTask.progressDialog.dismiss();
			}
		} else {
			try {
				// Kept in a field because onPostExecute receives only the reply code, not the
				// value that was requested.
				selectedValue = (Integer) params[0];
				resultCode = RemoteApi.getInstance().changeUserGender(userTask.userId, (Integer) params[0]);
				result = resultCode;
			} catch (ClientProtocolException e) {
				result = e;
				e.printStackTrace();
				return result;
			} catch (IOException e) {
				result = e;
				e.printStackTrace();
				return result;
			} catch (IllegalAccessException e) {
				result = e;
				e.printStackTrace();
				return result;
			}
		}
		return result;
	}
}
