/*
 * Receives the game list reply and parses it into GameManager's own list. When parsing returns 0
 * and the fragment is resumed, the fragment redraws from that list.
 */
package com.mivinex.lvban.module.discovery;

import com.android.volley.Response;
import com.mivinex.lvban.common.helper.ServerJson;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.module.games.GameManager;

import org.json.JSONObject;

final class DiscoveryStatusListener implements Response.Listener<JSONObject>
{
	final DiscoveryFragment fragment;
	
	DiscoveryStatusListener(DiscoveryFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onResponse(JSONObject response)
	{
		final JSONObject json = (JSONObject) response;
		Logger.debug("DiscoveryFragment", "<==============recv==============\n" + json.toString());
		
		final GameManager gameManager = fragment.gameManager;
		// parseGameList fills the list returned by getGames, so the manager's data is updated even
		// when nothing is drawn.
		int result = ServerJson.parseGameList(json, gameManager.getGames());
		if (result == 0 && fragment.isResumed())
		{
			fragment.showGames(gameManager.getGames());
		}
	}
}
