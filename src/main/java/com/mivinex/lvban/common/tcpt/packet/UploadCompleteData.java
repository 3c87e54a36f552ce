/*
 * Reports a finished upload by message id under a lower-case msgId key, unlike the capitalized
 * keys of the other payloads.
 */
package com.mivinex.lvban.common.tcpt.packet;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadCompleteData extends PacketData {
	private long msgId;

	public final void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	@Override
	public final Object toJsonObject() {
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("msgId", this.msgId);
		} catch (JSONException e) {
			object = null;
			e.printStackTrace();
		}
		return object;
	}
}
