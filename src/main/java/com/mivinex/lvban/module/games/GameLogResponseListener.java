/*
 * Success callback for the download report GameManager sends after enqueuing a download; it only
 * logs the received JSON under the GameModel tag.
 */
package com.mivinex.lvban.module.games;

import com.android.volley.Response;
import com.mivinex.lvban.common.logging.Logger;

import org.json.JSONObject;

final class GameLogResponseListener implements Response.Listener {
	
	final GameManager manager;

	GameLogResponseListener(GameManager ma){
		manager = ma;
	}

	@Override
	public final void onResponse(Object object) {
		JSONObject json = (JSONObject) object;
		Logger.debug("GameModel", "<==============recv==============\n" + json.toString());
	}
}
