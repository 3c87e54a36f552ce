/*
 * Sends a resource code and version as Code and RV. Both are object types, so either key is left
 * out while its field is null.
 */
package com.mivinex.lvban.common.tcpt.packet;

import org.json.JSONException;
import org.json.JSONObject;

public final class SyncResourceData extends PacketData {
	private String code;
	private Integer rv;

	public final void setCode(String code) {
		this.code = code;
	}

	@Override
	public final Object toJsonObject() {
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("Code", this.code);
			object.put("RV", this.rv);
		} catch (JSONException e) {
			object = null;
			e.printStackTrace();
		}
		return object;
	}
}
