/*
 * Parses four unread counts from the response into a local array. Only when parsing returns 0 does
 * it copy them into the activity and redraw the menu; the progress bar is hidden either way.
 */
package com.mivinex.lvban.module.date;

import android.view.View;

import com.mivinex.lvban.common.helper.ServerJson;
import com.mivinex.lvban.common.logging.Logger;

import org.json.JSONObject;

final class DateMsgSuccessListener implements com.android.volley.Response.Listener<JSONObject> {
	final DateMsgActivity activity;

	DateMsgSuccessListener(DateMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(JSONObject response) {
		JSONObject jsonObject = (JSONObject) response;
		Logger.debug("DateMsgActivity",
				"<==============recv==============\n" + jsonObject.toString());
		// Because the counts are parsed into a local array first, a failed parse never leaves the
		// activity with partly updated counts.
		int[] counts = new int[4];
		int result = ServerJson.parseSignStatus(jsonObject, counts);
		if (result == 0) {
			activity.unreadCounts[0] = counts[0];
			activity.unreadCounts[1] = counts[1];
			activity.unreadCounts[2] = counts[2];
			activity.unreadCounts[3] = counts[3];
			activity.adapter.notifyDataSetChanged();
		}

		activity.progressBar.setVisibility(View.GONE);
	}
}
