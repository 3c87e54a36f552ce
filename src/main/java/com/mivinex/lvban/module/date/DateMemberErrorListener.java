/*
 * Handles a failed member-list request. It closes the active refresh or load mode and then hides
 * the activity's progress bar.
 */
package com.mivinex.lvban.module.date;

import android.view.View;

import com.android.volley.VolleyError;
import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.common.helper.VolleyErrorListener;

final class DateMemberErrorListener extends VolleyErrorListener {
	final DateMemberActivity activity;

	public DateMemberErrorListener(DateMemberActivity activity) {
		super(activity.getApplication());
		this.activity = activity;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		// With neither mode set, only the progress bar is hidden.
		if (activity.refreshing) {
			activity.listContainer.setHasMore(true);
			DateMemberActivity.finishRefreshing(activity);
		} else if (activity.loading) {
			long now = System.currentTimeMillis();
			String label = AppUtils.formatDateTime(now);
			activity.listContainer.setRefreshTime(label);
			DateMemberActivity.finishLoading(activity);
		}
		activity.progressBar.setVisibility(View.GONE);
	}
}
