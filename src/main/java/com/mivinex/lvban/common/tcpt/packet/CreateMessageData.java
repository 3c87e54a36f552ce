/*
 * Holds the fields of an outgoing chat message between two user ids and turns them into the JSON
 * object that PacketFactory wraps in a CreateMessagePacket. The setters only store values, and
 * nothing is checked until serialization.
 */
package com.mivinex.lvban.common.tcpt.packet;

import org.json.JSONException;
import org.json.JSONObject;

// 创建消息
public final class CreateMessageData extends PacketData {
	private long srcUid = 0;
	private long desUid = 0;
	private int type = 0;
	private String content = null;
	private int reply = 0;

	public final void setSrcUid(long srcUid) {
		this.srcUid = srcUid;
	}

	public final void setDesUid(long desUid) {
		this.desUid = desUid;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final void setReply(int reply) {
		this.reply = reply;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	@Override
	public final Object toJsonObject() {
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("SrcUid", this.srcUid);
			object.put("DesUid", this.desUid);
			object.put("Type", this.type);
			// A null content makes org.json remove the Content key instead of writing null. A
			// JSONException makes the method return null rather than a partial object.
			object.put("Content", this.content);
			object.put("Reply", this.reply);
		} catch (JSONException e) {
			object = null;
			e.printStackTrace();
		}
		return object;
	}
}
