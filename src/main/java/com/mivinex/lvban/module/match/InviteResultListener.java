/*
 * Handles the server reply to an invite sent from ContactActivity: it logs the JSON, reads its
 * result code and shows one toast for each known outcome.
 */
package com.mivinex.lvban.module.match;

import org.json.JSONObject;

import com.android.volley.Response;
import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.common.helper.ServerJson;
import com.mivinex.lvban.common.logging.Logger;

final class InviteResultListener implements Response.Listener {
	final ContactActivity activity;

	private InviteResultListener(ContactActivity activity) {
		this.activity = activity;
	}

	InviteResultListener(ContactActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	public final void onResponse(Object object) {
		JSONObject response = (JSONObject) object;
		Logger.debug("ContactActivity",
				"<==============recv==============\n" + response.toString());
		// Codes 0, 2, 3 and 4 each get their own message; any other code, including whatever the
		// parser yields by default, gets the generic failure toast.
		int result = ServerJson.parseResultCodeOrDefault(response);
		if (result == 0) {
			AppUtils.showToast(activity.getApplicationContext(), "邀请成功");

		} else if (result == 2) {
			AppUtils.showToast(activity.getApplicationContext(),
					"你的约会已凑齐人数啦");
		} else if (result == 3) {
			AppUtils.showToast(activity.getApplicationContext(),
					"先去发现-主题约会发起一个约会才能邀请喔");
		} else if (result == 4) {
			AppUtils.showToast(activity.getApplicationContext(), "TA已经报名你的约会啦");
		} else {
			AppUtils.showToast(activity.getApplicationContext(), "邀请失败");
		}
	}
}
