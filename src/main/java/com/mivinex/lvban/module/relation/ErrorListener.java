package com.mivinex.lvban.module.relation;

import com.android.volley.Response;
import com.android.volley.VolleyError;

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

	}
}
