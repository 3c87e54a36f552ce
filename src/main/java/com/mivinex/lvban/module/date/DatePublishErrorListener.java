/*
 * After the base error handling, it closes the progress dialog, but only while the activity is in
 * its submitting state.
 */
package com.mivinex.lvban.module.date;

import com.android.volley.VolleyError;
import com.mivinex.lvban.common.helper.VolleyErrorListener;

final class DatePublishErrorListener extends VolleyErrorListener {
	final DatePublishActivity activity;

	public DatePublishErrorListener(DatePublishActivity activity) {
		super(activity.getApplicationContext());
		this.activity = activity;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		if (activity.submitting) {
			activity.dismissProgress();
		}
	}
}
