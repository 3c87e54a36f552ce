/*
 * Confirm click that hands the activity's current selection back through returnResult and then
 * closes the activity.
 */
package com.mivinex.lvban.module.userinfo;

import android.view.View;

final class CareerConfirmListener implements View.OnClickListener {

	final CareerActivity activity;

	CareerConfirmListener(CareerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.returnResult(activity.selected);
		activity.finish();
	}

}
