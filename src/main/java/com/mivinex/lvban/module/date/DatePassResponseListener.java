/*
 * Handles the reply to approving the member at a saved position. RC 0 sets that member's status to
 * 2 and redraws the list, while RC 2 and any other code each show a toast.
 */
package com.mivinex.lvban.module.date;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.common.logging.Logger;

import org.json.JSONObject;

final class DatePassResponseListener implements com.android.volley.Response.Listener<JSONObject> {
	final DateMemberActivity activity;
	private int position;

	public DatePassResponseListener(DateMemberActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void onResponse(JSONObject response) {
		JSONObject jsonObject = (JSONObject) response;
		Logger.debug("DateManageActivity",
				"<==============recv==============\n" + jsonObject.toString());
		int rc = 1;
		// A null response or a missing RC defaults to 1, which is treated as a failure.
		if (jsonObject != null) {
			rc = jsonObject.optInt("RC", 1);
		}
		if (rc == 0) {
			// A position that is no longer in range gives null, and then nothing is changed.
			DateMember member = activity.adapter.getMember(position);
			if (member != null) {
				// 通过
				member.status = 2;
				activity.adapter.notifyDataSetChanged();
			}
		} else if (rc == 2) {
			// 聚会人数已满
			AppUtils.showToast(activity,
					"\u4f60\u7684\u7ea6\u4f1a\u5df2\u51d1\u9f50\u4eba\u6570\u5566");
		} else {
			AppUtils.showToast(activity, "\u901a\u8fc7\u5931\u8d25");
		}
	}
}
