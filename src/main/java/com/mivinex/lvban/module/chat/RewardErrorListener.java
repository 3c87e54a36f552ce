/*
 * On a failed claim request, runs the base error handling, then reloads the reward list and clears
 * the busy state, the same final steps as RewardResponseListener.
 */
package com.mivinex.lvban.module.chat;

import com.android.volley.VolleyError;
import com.mivinex.lvban.common.helper.VolleyErrorListener;

final class RewardErrorListener extends VolleyErrorListener {

	public RewardErrorListener(RewardActivity activity) {
		super(activity.getApplicationContext());
		this.activity = activity;
	}

	final RewardActivity activity;

	@Override
	public final void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		activity.reloadCursor();
		RewardActivity.clearBusy(activity);
	}
}
