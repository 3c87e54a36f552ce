/*
 * Handles the server reply to a cancel-date request by logging it and reading its "RC" result
 * code. Code 0 shows a success toast, returns RESULT_OK and closes the detail screen; code 2 and
 * any other code only show a toast.
 */
package com.mivinex.lvban.module.date;

import android.app.Activity;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.common.logging.Logger;

import org.json.JSONObject;

final class CancelResponseListener
	implements com.android.volley.Response.Listener<JSONObject>
{
	final DateDetailActivity activity;

	private CancelResponseListener(DateDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onResponse(JSONObject response)
	{
		JSONObject json = (JSONObject) response;
		Logger.debug("DateDetailActivity"
				, (new StringBuilder("<==============recv==============\n"))
						.append(json.toString())
						.toString());

		// Starts at 1, so a reply without an "RC" field is handled as a failure.
		int resultCode = 1;
		if (json != null)
		{
			resultCode = json.optInt("RC", 1);
		}
		if (resultCode == 0)
		{
			AppUtils.showToast(activity.getApplicationContext(), "约会已取消");
			// The caller receives RESULT_OK only on a successful cancel. Code 2 and failures leave
			// the screen open with no result set.
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
		else if (resultCode == 2)
		{
			AppUtils.showToast(activity.getApplicationContext(), "约会已过期或已取消");
		}
		else
		{
			AppUtils.showToast(activity.getApplicationContext(), "约会取消失败");
		}
	}

	/**
	 * Delegates to the private constructor and ignores the byte argument.
	 */
	CancelResponseListener(DateDetailActivity activity, byte unused)
	{
		this(activity);
	}
}
