/*
 * On a failed request for the message counts, it runs the base error handling and hides the
 * progress bar, leaving the previous counts in place.
 */
package com.mivinex.lvban.module.date;

import android.view.View;

import com.android.volley.VolleyError;
import com.mivinex.lvban.common.helper.VolleyErrorListener;

final class DateMsgErrorListener extends VolleyErrorListener {
	final DateMsgActivity activity;

	public DateMsgErrorListener(DateMsgActivity activity) {
		super(activity.getApplicationContext());
		this.activity = activity;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		activity.progressBar.setVisibility(View.GONE);
	}
}
