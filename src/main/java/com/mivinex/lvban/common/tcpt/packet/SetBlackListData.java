/*
 * Serializes a change to a user's block list as a Type code plus the source and destination user
 * ids. All three are primitives, so every key is present and holds 0 when unset.
 */
package com.mivinex.lvban.common.tcpt.packet;

import org.json.JSONException;
import org.json.JSONObject;

public final class SetBlackListData extends PacketData {
	private long srcUid;
	private long desUid;
	private int type;

	public final void setSrcUid(long srcUid) {
		this.srcUid = srcUid;
	}

	public final void setDesUid(long desUid) {
		this.desUid = desUid;
	}

	public final void setType(int type) {
		this.type = type;
	}

	@Override
	public final Object toJsonObject() {
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("Type", this.type);
			object.put("SrcUid", this.srcUid);
			object.put("DesUid", this.desUid);
		} catch (JSONException e) {
			object = null;
			e.printStackTrace();
		}
		return object;
	}
}
