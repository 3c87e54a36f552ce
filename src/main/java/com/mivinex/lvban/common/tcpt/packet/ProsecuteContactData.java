package com.mivinex.lvban.common.tcpt.packet;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProsecuteContactData extends PacketData {
	private long srcUid;
	private long desUid;

	public final void setSrcUid(long srcUid) {
		this.srcUid = srcUid;
	}

	public final void setDesUid(long desUid) {
		this.desUid = desUid;
	}

	@Override
	public final Object toJsonObject() {
		// Ids whose setters were never called are sent as 0. Returns null if a put throws.
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("SrcUid", this.srcUid);
			object.put("DesUid", this.desUid);
		} catch (JSONException e) {
			object = null;
			e.printStackTrace();
		}
		return object;
	}
}
