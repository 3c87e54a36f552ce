/*
 * Loads a page of the friend list through friendManager.loadFriendListPage using the activity's
 * likeId and the current user. When the result code is 0, the list from friendManager.getOtherList
 * goes to the activity's adapter. Exceptions are returned from the background step and reported
 * through AppUtils.handleNetworkError.
 */
package com.mivinex.lvban.module.fs;

import android.os.AsyncTask;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.common.logging.Logger;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

final class LoadGuessTask extends AsyncTask<Void, Void, Object> {
	final FSGuessActivity activity;
	/**
	 * Starts at 1, so a missing user or any nonzero code leaves the adapter unchanged; only an
	 * explicit 0 updates the list.
	 */
	int result = 1;

	LoadGuessTask(FSGuessActivity act) {
		super();
		activity = act;
	}

	private Object requestResult() {
		if (activity.currentUser == null) {
			Logger.warn("FSGuessActivity", "FSTask mUserInfo is null!");
			return result;
		}

		try {
			result = activity.friendManager.loadFriendListPage(activity.likeId, activity.currentUser.userId, activity.currentUser.gender);
			return result;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return e;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return e;
		} catch (IOException e) {
			e.printStackTrace();
			return e;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return e;
		}
	}

	@Override
	protected final Object doInBackground(Void... params) {
		return requestResult();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		if (!isCancelled()) {
			if (obj instanceof Exception) {
				AppUtils.handleNetworkError(activity, obj);
			} else if (result == 0) {
				activity.adapter.setItems(activity.friendManager.getOtherList());
			}
		}
	}
}
