/*
 * Carries a user id with the new and old password strings and writes them under Uid, NPWD and
 * OPWD.
 */
package com.mivinex.lvban.common.tcpt.packet;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResetPasswordData extends PacketData {
	private long uid;
	private String newPassword;
	private String oldPassword;

	public final void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public final void setUid(long uid) {
		this.uid = uid;
	}

	public final void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	@Override
	public final Object toJsonObject() {
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("Uid", this.uid);
			// A null password removes its key rather than sending a JSON null.
			object.put("NPWD", this.newPassword);
			object.put("OPWD", this.oldPassword);
		} catch (JSONException e) {
			object = null;
			e.printStackTrace();
		}
		return object;
	}
}
