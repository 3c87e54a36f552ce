/*
 * Background task that fetches a contact's profile for ContactActivity. It shows the activity's
 * progress bar, calls RemoteApi off the main thread, then hides the bar and either reports a
 * network error or copies the result into the activity's contact, with further caching steps that
 * depend on the activity's type.
 */
package com.mivinex.lvban.module.match;

import android.os.AsyncTask;
import android.view.View;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.common.helper.RemoteApi;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.module.userinfo.UserInfo;

import java.io.IOException;

final class UserInfoTask extends AsyncTask<Void, Void, Object> {
	final ContactActivity activity;

	/**
	 * One-element array passed to getUserInfo and then to bindContact; its first value is logged
	 * after the call.
	 */
	int[] focus = new int[1];

	private UserInfoTask(ContactActivity activity) {
		this.activity = activity;

	}

	UserInfoTask(ContactActivity activity, byte ignored) {
		this(activity);
	}

	private Object loadUserInfo() {
		if (isCancelled()) {
			return null;
		}
		// The contact's profileVersion is sent as the timestamp, or 0 when there is no contact
		// yet.
		int timestamp = 0;
		if (activity.contact != null) {
			timestamp = activity.contact.profileVersion;
		}
		Object info = null;
		try {
			info = RemoteApi.getInstance().getUserInfo(activity.contactId,
					timestamp, activity.userId, focus);

		} catch (IOException e) {
			// I/O and access failures are returned as the result object itself, so onPostExecute
			// can pass them to handleNetworkError.
			info = e;
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			info = e;
			e.printStackTrace();
		}
		return info;

	}

	@Override
	protected final Object doInBackground(Void... params) {

		return loadUserInfo();
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (isCancelled()) {
			return;
		}
		activity.progressBar.setVisibility(View.GONE);
		Logger.debug("ContactActivity", "getUserInfo focus:" + focus[0]);
		if (result instanceof Exception) {
			AppUtils.handleNetworkError(activity.getApplicationContext(),
					result);
		} else if (result != null && result instanceof UserInfo) {
			// Every handled type copies and binds the result. Type 1 also updates the match cache,
			// type 2 always saves the contact, types 1, 3, 5 and 6 save only when the contact came
			// from cache, and type 4 only binds; any other type ignores the result.
			if (activity.type == 1) {
				ContactActivity.copyContact(activity.contact, (UserInfo) result);
				activity.bindContact(activity.contact, focus);
				ContactActivity.updateMatchCache(activity);
				// 更新缓存
				if (activity.fromCache) {
					ContactActivity.saveContact(activity);
				}

			} else if (activity.type == 2) {
				ContactActivity.copyContact(activity.contact, (UserInfo) result);
				activity.bindContact(activity.contact, focus);
				ContactActivity.saveContact(activity);
			} else if (activity.type == 3) {
				ContactActivity.copyContact(activity.contact, (UserInfo) result);
				activity.bindContact(activity.contact, focus);
				if (activity.fromCache) {
					ContactActivity.saveContact(activity);
				}
			} else if (activity.type == 4) {
				ContactActivity.copyContact(activity.contact, (UserInfo) result);
				activity.bindContact(activity.contact, focus);
			} else if (activity.type == 5
					|| activity.type == 6) {
				ContactActivity.copyContact(activity.contact, (UserInfo) result);
				activity.bindContact(activity.contact, focus);
				if (activity.fromCache) {
					ContactActivity.saveContact(activity);
				}
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		activity.progressBar.setVisibility(View.VISIBLE);
	}
}
