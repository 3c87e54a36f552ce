/*
 * Handles the server reply to one reward claim. RC 0 and 3 mark the reward 11, RC 2 marks it 10,
 * and any other code, including a missing RC read as 1, only shows a failure toast. Every reply
 * then reloads the list and clears the busy state.
 */
package com.mivinex.lvban.module.chat;

import org.json.JSONObject;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.common.logging.Logger;

final class RewardResponseListener implements com.android.volley.Response.Listener<JSONObject> {

	public RewardResponseListener(RewardActivity activity, long rewardId) {
		this.activity = activity;
		this.rewardId = rewardId;
	}

	final RewardActivity activity;
	/**
	 * The id is fixed per request, so each claim needs its own listener.
	 */
	private long rewardId;

	@Override
	public final void onResponse(JSONObject obj) {
		int rc = 1;
		JSONObject json = (JSONObject) obj;
		Logger.debug("RewardActivity", "<==============recv==============\n"
				+ json.toString());
		if (json != null) {
			rc = json.optInt("RC", 1);
		}
		if (rc == 0) {
			RewardActivity.updateRewardState(activity, rewardId, 11);
		} else if (rc == 2) {
			AppUtils.showToast(activity.getApplicationContext(), "领取失败，该奖励已过期");
			RewardActivity.updateRewardState(activity, rewardId, 10);
		} else if (rc == 3) {
			AppUtils.showToast(activity.getApplicationContext(), "领取失败，该奖励已领取");
			RewardActivity.updateRewardState(activity, rewardId, 11);
		} else {
			AppUtils.showToast(activity.getApplicationContext(), "领取失败");
		}
		activity.reloadCursor();
		RewardActivity.clearBusy(activity);
	}
}
