/*
 * Parses a date-list response into DateInfo objects and applies them in one of two modes set on
 * the activity. While refreshing, it appends the page to the activity's cached list; while
 * loading, it replaces that list. Each branch ends with its own finish method, and the loading
 * branch also stamps the refresh time and clears the filter flag.
 */
package com.mivinex.lvban.module.date;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.common.helper.ServerJson;
import com.mivinex.lvban.common.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class DateListSuccessListener implements com.android.volley.Response.Listener<JSONObject> {
	final DateListActivity activity;

	DateListSuccessListener(DateListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(JSONObject response) {
		JSONObject jsonObject = (JSONObject) response;
		Logger.debug("DateListActivity",
				"<==============recv==============\n" + jsonObject.toString());

		List<DateInfo> dateInfos = new ArrayList<DateInfo>();
		// A result of 0 means the parse succeeded. lastTimes is passed as an array, and its
		// element 0 is logged right after.
		int result = ServerJson.parseUserDateList(jsonObject,
				activity.lastTimes, dateInfos, activity.currentUser.userId);
		Logger.debug("DateListActivity", "Tms:" + activity.lastTimes[0]);

		if (activity.refreshing) {
			boolean hasNext = true;
			if (result == 0) {
				if (!dateInfos.isEmpty()) {
					List<DateInfo> list = activity.dateCache.getDateList();
					list.addAll(dateInfos);
					DateListActivity.displayDates(activity, activity.dateCache.getDateList());
				}
				// Fewer than 10 items (for example 7) is treated as the last page: hasMore is
				// turned off and a toast is shown. Exactly 10 keeps hasMore on.
				if (dateInfos.size() < 10) {
					hasNext = false;
					AppUtils.showToast(activity.getApplicationContext(),
							"\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
				}
			}
			activity.listContainer.setHasMore(hasNext);
			DateListActivity.finishRefreshing(activity);
		} else if (activity.loading) {
			if (result == 0) {
				List<DateInfo> list = activity.dateCache
						.replaceDateList(dateInfos);
				DateListActivity.displayDates(activity, list);
				// Only a page of 20 or more turns hasMore on; a smaller page leaves the
				// container's flag as it was.
				if (dateInfos.size() >= 20) {
					activity.listContainer.setHasMore(true);
				}
			}
			long now = System.currentTimeMillis();
			String label = AppUtils.formatDateTime(now);
			activity.listContainer.setRefreshTime(label);
			DateListActivity.finishLoading(activity);
			if (activity.filterChanged) {
				DateListActivity.resetFilterChanged(activity);
				// The empty-result toast appears only when the load came from a filter change.
				if (dateInfos.isEmpty()) {
					AppUtils.showToast(activity.getApplicationContext(),
							"\u6ca1\u6709\u7b26\u5408\u7684\u7ea6\u4f1a\u4e3b\u9898\uff0c\u8bf7\u641c\u7d22\u5176\u5b83");
				}
			}
		}
	}
}
