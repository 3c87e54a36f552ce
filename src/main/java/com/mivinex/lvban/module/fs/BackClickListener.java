/*
 * Click handler that finishes the FSLikeActivity it was built with, whichever view was clicked.
 */
package com.mivinex.lvban.module.fs;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final FSLikeActivity activity;

	BackClickListener(FSLikeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
