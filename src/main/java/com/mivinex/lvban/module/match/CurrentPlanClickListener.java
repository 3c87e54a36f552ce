/*
 * Dialog button handler that opens the fragment's current plan through showCurrentPlan, whatever
 * button index arrives.
 */
package com.mivinex.lvban.module.match;

import android.content.DialogInterface;

final class CurrentPlanClickListener implements
		DialogInterface.OnClickListener {
	final MatchFragment fragment;

	CurrentPlanClickListener(MatchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.showCurrentPlan();
	}
}
