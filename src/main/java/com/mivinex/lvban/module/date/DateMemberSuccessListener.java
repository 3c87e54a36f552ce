/*
 * Parses a member-list response into DateMember objects and writes them into the activity's
 * members list, which backs its adapter. Refreshing appends a page, and loading replaces the whole
 * list. Each mode then calls its finish method, and the progress bar is hidden whatever the parse
 * result.
 */
package com.mivinex.lvban.module.date;

import android.view.View;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.common.helper.ServerJson;
import com.mivinex.lvban.common.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class DateMemberSuccessListener implements com.android.volley.Response.Listener<JSONObject> {
	final DateMemberActivity activity;

	DateMemberSuccessListener(DateMemberActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(JSONObject response) {
		JSONObject jsonObject = (JSONObject) response;
		Logger.debug("DateManageActivity",
				"<==============recv==============\n" + jsonObject.toString());
		List<DateMember> list = new ArrayList<DateMember>();
		int result = ServerJson.parseDateItemList(jsonObject,
				activity.lastTimes, list);
		if (activity.refreshing) {
			boolean hasNext = true;
			if (result == 0) {
				activity.members.addAll(list);
				activity.adapter.notifyDataSetChanged();
				// Fewer than 10 items (for example 9) ends paging and shows a toast. The loading
				// branch never turns hasMore back on.
				if (list.size() < 10) {
					hasNext = false;
					AppUtils.showToast(activity.getApplicationContext(),
							"\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
				}
			}
			activity.listContainer.setHasMore(hasNext);
			DateMemberActivity.finishRefreshing(activity);
		} else if (activity.loading) {
			if (result == 0) {
				activity.members.clear();
				activity.members.addAll(list);
				activity.adapter.notifyDataSetChanged();
			}
			long now = System.currentTimeMillis();
			String label = AppUtils.formatDateTime(now);
			activity.listContainer.setRefreshTime(label);
			DateMemberActivity.finishLoading(activity);
		}
		activity.progressBar.setVisibility(View.GONE);
	}
}
