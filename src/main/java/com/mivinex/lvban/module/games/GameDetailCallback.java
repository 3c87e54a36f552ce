/*
 * Error listener for the game-info request. Its override is empty and does not call super, so a
 * failed request leaves GameDetailActivity showing whatever it has already drawn.
 */
package com.mivinex.lvban.module.games;

import com.android.volley.VolleyError;
import com.mivinex.lvban.common.helper.VolleyErrorListener;

final class GameDetailCallback extends VolleyErrorListener {

	final GameDetailActivity activity;

	public GameDetailCallback(GameDetailActivity activity) {
		super(activity.getApplicationContext());
		this.activity = activity;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
	}
}
