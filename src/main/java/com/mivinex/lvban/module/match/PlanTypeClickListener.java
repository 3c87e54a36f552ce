/*
 * Maps a choice in the create-plan list to a plan request: row 0 asks for type 1, row 1 for type
 * 2, and other rows do nothing.
 */
package com.mivinex.lvban.module.match;

import android.content.DialogInterface;

final class PlanTypeClickListener implements DialogInterface.OnClickListener {
	final MatchFragment fragment;

	PlanTypeClickListener(MatchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0: {
			fragment.requestMatch(1);
			break;
		}
		case 1: {
			fragment.requestMatch(2);
			break;
		}
		}
	}
}
