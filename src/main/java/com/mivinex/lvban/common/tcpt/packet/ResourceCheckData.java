/*
 * Collects resource check results into a single array, one {Code, RV} object per addResult call.
 */
package com.mivinex.lvban.common.tcpt.packet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResourceCheckData extends PacketData {
	private JSONArray items = new JSONArray();
	
	public final void addResult(String strCode, int RV) {
		JSONObject object = new JSONObject();
		try {
			object.put("Code", strCode);
			object.put("RV", RV);
			items.put(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final Object toJsonObject() {
		// Returns the live array, not a copy, so results added later also appear in an array
		// already handed out.
		return items;
	}
}
