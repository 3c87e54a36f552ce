/*
 * Error callback passed with the download report request in GameManager; its handler takes no
 * action.
 */
package com.mivinex.lvban.module.games;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class GameErrorListener implements Response.ErrorListener {
	
	final GameManager manager;

	GameErrorListener(GameManager ma){
		manager = ma;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
	}
}
