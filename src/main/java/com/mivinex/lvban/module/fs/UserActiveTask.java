/*
 * Reports user activity to the server off the main thread, but only while the fragment is resumed.
 * It sends the user id, the gender value, the channel from the app meta-data and the version name.
 * A nonzero reply is taken as the server's current time and sets the app clock offset. The adapter
 * is then redrawn so countdowns use the corrected time.
 */
package com.mivinex.lvban.module.fs;

import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.mivinex.lvban.app.LvbanApp;
import com.mivinex.lvban.common.helper.RemoteApi;
import com.mivinex.lvban.common.logging.Logger;

import java.io.IOException;

final class UserActiveTask extends AsyncTask<Object, Object, Object> {

	final FSLikeFragment fragment;

	UserActiveTask(FSLikeFragment fragment) {
		this.fragment = fragment;
	}

	int result = 1;

	private Integer checkActive() {
		// result stays 1 when there is no user or the fragment is not resumed, so no redraw
		// follows.
		if (fragment.userInfo != null && fragment.isResumed()) {
			try {
				final long uid = fragment.userInfo.userId;
				final int age = fragment.userInfo.gender;
				final PackageManager pm = fragment.getActivity()
						.getPackageManager();
				// Requires a MIVINEX_CHANNEL_ID entry in the application meta-data.
				final String channel = pm
						.getApplicationInfo(
								fragment.getActivity().getPackageName(),
								PackageManager.GET_META_DATA).metaData.get(
								"MIVINEX_CHANNEL_ID").toString();
				final String version = pm.getPackageInfo(
						fragment.getActivity().getPackageName(), 0).versionName;
				final long now = RemoteApi.getInstance().getUserActivity(uid,
						age, channel, version, "android");
				Logger.debug("FSLikeActivity", "userActive:" + now);
				// A reply of 0 leaves result at 1 and the offset unchanged.
				if (now != 0) {
					// For example, if the server reports a time 1000 ms ahead of the device clock,
					// the offset is set to 1000.
					LvbanApp.setTimeOffset(now - System.currentTimeMillis());
					result = 0;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return checkActive();
	}

	@Override
	protected void onPostExecute(final Object result) {
		// Reads the field set in checkActive, and skips the redraw if the fragment is no longer
		// resumed.
		if (this.result == 0 && fragment.isResumed()) {
			fragment.listAdapter.notifyDataSetChanged();
		}
	}
}
