/*
 * Volley error callback for the discovery requests; it passes errors to VolleyErrorListener, which
 * is built from the fragment's activity.
 */
package com.mivinex.lvban.module.discovery;

import com.android.volley.VolleyError;
import com.mivinex.lvban.common.helper.VolleyErrorListener;

final class DiscoveryErrorListener extends VolleyErrorListener
{
	final DiscoveryFragment fragment;
	
	public DiscoveryErrorListener(DiscoveryFragment fragment)
	{
		super(fragment.getActivity());
		this.fragment = fragment;
	}
	
	@Override
	public final void onErrorResponse(VolleyError error)
	{
		super.onErrorResponse(error);
	}
}
