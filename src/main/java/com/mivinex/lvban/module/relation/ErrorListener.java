package com.mivinex.lvban.module.relation;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.lvban.AppUtils;

/**
 * Keeps the fragment that sent the request; the error itself is not read.
 */
final class ErrorListener implements Response.ErrorListener {
	final RelationFragment fragment;

	ErrorListener(RelationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onErrorResponse(VolleyError volleyerror) {
		// Closes the indicator and clears the flag of the failed request, as ResponseListener does,
		// so the next pull sends a new request.
		if (fragment.refreshing) {
			fragment.pullListView.setHasMore(true);
			fragment.refreshing = false;
		} else if (fragment.loading) {
			fragment.pullListView.setRefreshTime(AppUtils
					.formatDateTime(Long.valueOf(System.currentTimeMillis())));
			fragment.loading = false;
		}
	}
}
