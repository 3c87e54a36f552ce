/*
 * Handles the game-detail server reply for GameDetailActivity by parsing the JSON into the
 * activity's GameInfo, then refreshing the screen or showing a message.
 */
package com.mivinex.lvban.module.games;

import com.android.volley.Response;
import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.common.helper.ServerJson;
import com.mivinex.lvban.common.logging.Logger;

import org.json.JSONObject;

final class GameDetailResponseListener implements Response.Listener {
	
	final GameDetailActivity activity;
	
	GameDetailResponseListener(GameDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onResponse(Object obj) {
		JSONObject json = (JSONObject) obj;
		Logger.debug("GameDetailActivity", "<==============recv==============\n" + json.toString());
		// Creates the target object on first load so the parser always has one to fill.
		if (activity.game == null) {
			activity.game = new GameInfo();
		}
		// 0 means success, 2 means the game was taken down and closes the screen; any other value
		// shows a generic failure toast.
		int ret = ServerJson.parseGameDetail(json, activity.game);
		if (ret == 0) {
			// 填充数据
			activity.refreshViews();
		} else if(ret == 2) {
			AppUtils.showToast(activity.getApplicationContext(), "该游戏已下架");
			activity.finish();
		}else {
			AppUtils.showToast(activity.getApplicationContext(), "获取游戏信息失败");
		}
	}
}
