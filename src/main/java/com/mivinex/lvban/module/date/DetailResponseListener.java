/*
 * Handles a date detail reply by logging it and letting ServerJson.parseDateDetail fill the
 * activity's dateItem and members. The screen is rebound only when the parse returns 0.
 */
package com.mivinex.lvban.module.date;

import com.mivinex.lvban.common.helper.ServerJson;
import com.mivinex.lvban.common.logging.Logger;

import org.json.JSONObject;

final class DetailResponseListener
	implements com.android.volley.Response.Listener<JSONObject>
{
	final DateDetailActivity activity;

	DetailResponseListener(DateDetailActivity activity)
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

		// Reuses an existing dateItem so a reload updates it in place; a new one is made only on
		// first load.
		if (activity.dateItem == null)
		{
			activity.dateItem = new DateInfo();
		}
		int resultCode = ServerJson.parseDateDetail(json
				, activity.dateItem, activity.members);
		if (resultCode == 0)
		{
			// Any nonzero code leaves the screen showing its previous data.
			activity.bindDate();
		}
	}

	/**
	 * Delegates to the single-argument constructor and ignores the byte.
	 */
	DetailResponseListener(DateDetailActivity activity, byte unused)
	{
		this(activity);
	}
}
