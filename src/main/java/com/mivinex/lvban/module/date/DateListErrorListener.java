/*
 * Handles a failed date-list request. After the base listener's own error handling, it closes
 * whichever mode the activity is in, refreshing or loading, so the list container stops waiting.
 */
package com.mivinex.lvban.module.date;

import com.android.volley.VolleyError;
import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.common.helper.VolleyErrorListener;

final class DateListErrorListener extends VolleyErrorListener {
	final DateListActivity activity;

	public DateListErrorListener(DateListActivity activity) {
		super(activity.getApplicationContext());
		this.activity = activity;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		// A failed append leaves the container marked as having more data, the same default the
		// success path starts from.
		if (activity.refreshing) {
			activity.listContainer.setHasMore(true);
			DateListActivity.finishRefreshing(activity);
		} else if (activity.loading) {
			long now = System.currentTimeMillis();
			String label = AppUtils.formatDateTime(now);
			activity.listContainer.setRefreshTime(label);
			DateListActivity.finishLoading(activity);
			// The filter flag is cleared on failure too, just as it is on success.
			if (activity.filterChanged) {
				DateListActivity.resetFilterChanged(activity);
			}
		}
	}
}
