/*
 * Builds a plan request as a JSON object with keys UID and Version, taken from the setters; an
 * unset uid is sent as 0.
 */
package com.mivinex.lvban.common.tcpt.packet;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetPlanData extends PacketData {
	private long uid;
	private Integer version;

	public final void setUid(long uid) {
		this.uid = uid;
	}

	public final void setVersion(Integer version) {
		this.version = version;
	}

	@Override
	public final Object toJsonObject() {
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("UID", this.uid);
			object.put("Version", this.version);
		} catch (JSONException e) {
			// The caller gets null, not a partly filled object, when a put throws.
			object = null;
			e.printStackTrace();
		}
		return object;
	}
}
