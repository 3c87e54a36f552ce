/*
 * Handles a sign-up or withdrawal reply. On RC 0 it flips joinState and the action button label,
 * then reloads the date detail. Codes 2 and 3 show specific toasts, and anything else shows a
 * generic failure.
 */
package com.mivinex.lvban.module.date;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.common.logging.Logger;

import org.json.JSONObject;

final class SignUpResponseListener
	implements com.android.volley.Response.Listener<JSONObject>
{
	final DateDetailActivity activity;

	SignUpResponseListener(DateDetailActivity activity)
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

		// A null reply, or one without "RC", becomes 1 and takes the generic failure branch.
		int resultCode;
		if (json == null)
		{
			resultCode = 1;
		}
		else
		{
			resultCode = json.optInt("RC", 1);
		}
		if (resultCode == 0)
		{
			// joinState 1 means already signed up, so success here was a withdrawal back to 0.
			// From 0, success is a sign-up and also shows a toast.
			if (activity.joinState == 1)
			{
				activity.actionButton.setText("报名活动");
				activity.joinState = 0;
			}
			else
			{
				activity.actionButton.setText("取消报名");
				activity.joinState = 1;
				AppUtils.showToast(activity.getApplicationContext(), "报名成功，和对方聊聊可以加大通过率喔");
			}
			
			// Reloads the detail by dateId so the members and state reflect the change.
			if (activity.dateItem != null)
			{
				// Detail errors are reported as request type 1, so they do not touch joining.
				activity.dateApi
						.getDatingDetail(
								activity.userId
								, activity.dateItem.dateId
								, new DetailResponseListener(activity, (byte) 0)
								, new DateDetailErrorListener(activity, 1));
			}
		}
		else if (resultCode == 2)
		{
			AppUtils.showToast(activity.getApplicationContext(), "你报名的约会已凑齐人数啦");
		}
		else if (resultCode == 3)
		{
			AppUtils.showToast(activity.getApplicationContext(), "你报名的约会已被人取消了");
		}
		else
		{
			AppUtils.showToast(activity.getApplicationContext(), "报名失败");
		}
		
		// Cleared after every reply, whatever the code, so the action button can be used again.
		activity.joining = false;
	}

	SignUpResponseListener(DateDetailActivity activity, byte unused)
	{
		this(activity);
	}
}
