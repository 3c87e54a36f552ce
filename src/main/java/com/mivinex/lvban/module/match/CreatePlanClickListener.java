/*
 * Dialog button handler that reopens the fragment's plan dialog in create mode (type 3), whichever
 * button was pressed.
 */
package com.mivinex.lvban.module.match;

import android.content.DialogInterface;

final class CreatePlanClickListener implements DialogInterface.OnClickListener {
	final MatchFragment fragment;

	CreatePlanClickListener(MatchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.showPlanDialog(3);
	}
}
