/*
 * Fetches a user's profile for FSContactActivity.contactId from RemoteApi off the main thread,
 * passing the cached friend's profileVersion, or 0 when there is no friend, as the second
 * argument. The progress bar is shown before the call and hidden after it. On success the fetched
 * data is copied into currentFriend and displayed, and it is saved as a friend record when fsType
 * is 2. Failures come back as the returned exception and go to AppUtils.handleNetworkError.
 */
package com.mivinex.lvban.module.fs;

import android.os.AsyncTask;
import android.view.View;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.common.helper.RemoteApi;
import com.mivinex.lvban.module.userinfo.UserInfo;

import java.io.IOException;

final class LoadContactTask extends AsyncTask<Void, Void, Object> {
	final FSContactActivity activity;
	UserInfo contact = null;

	LoadContactTask(FSContactActivity act) {
		super();
		activity = act;
	}

	private Object loadContact() {
		Object result = null;

		// If the task is already cancelled, no request is made and null is returned.
		if (!isCancelled()) {
			int height = 0;
			if (activity.currentFriend != null) {
				height = activity.currentFriend.profileVersion;
			}

			try {
				contact = RemoteApi.getInstance().getUserInfo(activity.contactId, height, 0L, null);
				return contact;
			} catch (IOException e) {
				e.printStackTrace();
				return e;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return e;
			}
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Void... params) {
		return loadContact();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// A cancelled task skips all UI work here, including hiding the progress bar.
		if (!isCancelled()) {
			activity.progressBar.setVisibility(View.GONE);
			if (result instanceof Exception) {
				AppUtils.handleNetworkError(activity.getApplicationContext(), result);
			} else if (contact != null) {
				FSContactActivity.copyUserInfo(activity.currentFriend, contact);
				FSContactActivity.showProfile(activity, activity.currentFriend);

				if (activity.fsType == 2) {
					FSContactActivity.saveFriendRecord(activity, activity.currentFriend);
				}
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		activity.progressBar.setVisibility(View.VISIBLE);
	}
}
