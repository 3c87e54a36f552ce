/*
 * Collects the fields of a plan edit through plain setters and writes them as one JSON object for
 * PacketFactory to wrap in an EditPlanPacket. The int and long fields always produce a key,
 * holding 0 when unset. The String fields and the boxed version can be absent.
 */
package com.mivinex.lvban.common.tcpt.packet;

import org.json.JSONException;
import org.json.JSONObject;

public final class EditPlanData extends PacketData {
	private int type;
	private long srcUid;
	private long desUid;
	private long uid;
	private int tType;
	private int pType;
	private String startTime;
	private String endTime;
	private String tCode;
	private String note;
	private int mFlag;
	private int permanent;
	/**
	 * Boxed, so a null value leaves the Version key out of the JSON instead of writing 0.
	 */
	private Integer version;

	public final void setType(int type) {
		this.type = type;
	}

	public final void setSrcUid(long srcUid) {
		this.srcUid = srcUid;
	}

	public final void setDesUid(long desUid) {
		this.desUid = desUid;
	}

	public final void setUid(long uid) {
		this.uid = uid;
	}

	public final void setTType(int tType) {
		this.tType = tType;
	}

	public final void setPType(int pType) {
		this.pType = pType;
	}

	public final void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final void setTCode(String tCode) {
		this.tCode = tCode;
	}

	public final void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public final void setMFlag(int mFlag) {
		this.mFlag = mFlag;
	}

	public final void setPermanent(int permanent) {
		this.permanent = permanent;
	}

	@Override
	public final Object toJsonObject() {
		JSONObject object = null;
		try {
			// Keys are short wire names, not the field names: srcUid goes out as Src, desUid as
			// Des, startTime as STM and endTime as ETM. Any String among them that is still null
			// is left out by org.json.
			object = new JSONObject();
			object.put("Type", this.type);
			object.put("Uid", this.uid);
			object.put("Des", this.desUid);
			object.put("Src", this.srcUid);
			object.put("STM", this.startTime);
			object.put("ETM", this.endTime);
			object.put("PType", this.pType);
			object.put("TType", this.tType);
			object.put("TCode", this.tCode);
			object.put("Note", this.note);
			object.put("MFlag", this.mFlag);
			object.put("Permanent", this.permanent);
			object.put("Version", this.version);
		} catch (JSONException e) {
			object = null;
			e.printStackTrace();
		}
		return object;
	}
}
