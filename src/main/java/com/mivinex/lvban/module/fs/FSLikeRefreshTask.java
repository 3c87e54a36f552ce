/*
 * Deletes the user's overdue likes and syncs new ones from the server starting at the fragment's
 * lastBeginTime, off the main thread. A result of 0 while the fragment is resumed restarts loader
 * 1 so the list reloads.
 */
package com.mivinex.lvban.module.fs;

import android.os.AsyncTask;

final class FSLikeRefreshTask extends
		AsyncTask<Object, Object, Object> {
	final FSLikeFragment fragment;

	FSLikeRefreshTask(FSLikeFragment fragment) {
		this.fragment = fragment;
	}

	int result = 1;

	@Override
	protected Object doInBackground(final Object... params) {
		if (fragment.userInfo != null) {
			fragment.userInfoManager
					.deleteOverdueFs(fragment.userInfo.userId);
			result = fragment.userInfoManager.syncFriendsFromServer(
					fragment.userInfo.userId, fragment.lastBeginTime);
		}
		return result;
	}

	@Override
	protected void onPostExecute(final Object result) {
		if (this.result == 0 && fragment.isResumed()) {
			fragment.getLoaderManager().restartLoader(1, null, fragment);
		}
	}
}
