/*
 * Background request that calls friendManager.fetchFriendTime with the activity's position, likeId
 * and the current user's gender while a waiting animation runs. onPreExecute shows the animation,
 * doInBackground makes the call and pads it to at least three seconds, and onPostExecute acts on
 * result[0]. Code 1 saves the like with 0 and shows the fail animation, and code 0 saves it with 1
 * and shows success. Code 2 opens the pay dialog and stops the sound, and code 3 shows a limit
 * toast and closes the screen. Exceptions are returned as the result and reported through
 * AppUtils.handleNetworkError.
 */
package com.mivinex.lvban.module.fs;

import android.os.AsyncTask;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.common.logging.Logger;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

final class LikeTask extends AsyncTask<Integer, Void, Object> {
	final FSGuessActivity activity;
	int loadingId;
	/**
	 * result[0] is the outcome code read by onPostExecute and result[1] the value passed to
	 * saveLike; a successful call replaces the whole array.
	 */
	long[] result = new long[2];

	LikeTask(FSGuessActivity act) {
		super();
		activity = act;
	}

	private Object requestGuess() {
		long time = System.currentTimeMillis();
		// Without a user the task returns this array, so onPostExecute takes case 1 and calls
		// saveLike with result[1] still 0.
		this.result[0] = 1;
		if (activity.currentUser == null) {
			Logger.warn("FSGuessActivity", "FSGuessTask mUserInfo is null!");
			return result;
		}

		try {
			this.result = activity.friendManager.fetchFriendTime(activity.position, activity.likeId, activity.currentUser.gender);
			// keep the waiting animation visible for at least three seconds
			time = 3000 - (System.currentTimeMillis() - time);
			// For example, a call that took 1200 ms sleeps 1800 ms, while a call over 3000 ms
			// gives a negative value and no sleep.
			if (time > 0) {
				try {
					Thread.sleep(time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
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
	protected final Object doInBackground(Integer... params) {
		return requestGuess();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		if (isCancelled()) {
			activity.dismissLoading();
		} else if (obj instanceof Exception) {
			AppUtils.handleNetworkError(activity, obj);
			activity.dismissLoading();
		} else {
			// Reads the field rather than obj; for a non-exception result both are the same array.
			// A code outside 0 to 3 matches no case, so nothing here runs.
			switch ((int) result[0]) {
			case 1:
				FSGuessActivity.saveLike(activity, result[1], 0);
				activity.showGuessResult(DrawableResources.gif_fs_fail, false);
				break;
			case 0:
				FSGuessActivity.saveLike(activity, result[1], 1);
				activity.showGuessResult(DrawableResources.gif_fs_success, false);
				break;
			case 2:
				if (activity.currentUser != null) {
					FSGuessActivity.showPayDialog(activity, activity.currentUser.userId);
					FSGuessActivity.holdOnDismiss(activity);
					FSGuessActivity.clearLikeInProgress(activity);
				}
				activity.dismissLoading();
				activity.soundPlayer.stopPlaying();
				break;
			case 3:
				AppUtils.showToast(activity.getApplicationContext(), "一见钟情数量超过上限");
				activity.finish();
				activity.dismissLoading();
				break;
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		loadingId = activity.showGuessResult(DrawableResources.gif_fs_waiting, true);
	}
}
