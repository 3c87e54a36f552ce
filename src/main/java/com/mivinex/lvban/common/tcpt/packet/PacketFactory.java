/*
 * Maps each payload class to its packet class and hands that packet the payload's JSON form. The
 * result is null for null input, for a payload type with no branch, or when building throws. A
 * null from toJsonObject is passed on unchanged.
 */
package com.mivinex.lvban.common.tcpt.packet;

import com.mivinex.lvban.common.tcpt.net.Packet;

public final class PacketFactory {
	
	public static Packet createPacket(PacketData data) {
		Packet packet = null;
		if (data != null) {
			try {
				// Every tested class is final, so at most one branch can match and the order of
				// the tests does not change the result.
				if (data instanceof CreateMessageData) {
					packet = new CreateMessagePacket(data.toJsonObject());
				} else if (data instanceof EditPlanData) {
					packet = new EditPlanPacket(data.toJsonObject());
				} else if (data instanceof EditProfileData) {
					packet = new EditProfilePacket(data.toJsonObject());
				} else if (data instanceof GetPlanData) {
					packet = new GetPlanPacket(data.toJsonObject());
				} else if (data instanceof ProsecuteContactData) {
					packet = new ProsecuteContactPacket(data.toJsonObject());
				} else if (data instanceof ResetPasswordData) {
					packet = new ResetPasswordPacket(data.toJsonObject());
				} else if (data instanceof SetBlackListData) {
					packet = new SetBlackListPacket(data.toJsonObject());
				} else if (data instanceof SyncResourceData) {
					packet = new SyncResourcePacket(data.toJsonObject());
				} else if (data instanceof UploadCompleteData) {
					packet = new UploadCompletePacket(data.toJsonObject());
				} else if (data instanceof ResourceCheckData) {
					// This branch passes a JSONArray rather than a JSONObject, since
					// ResourceCheckData serializes to its list of results.
					packet = new CheckResourcePacket(data.toJsonObject());
				}
			} catch (Exception e) {
				e.printStackTrace();
				packet = null;
			}
		}
		return packet;
	}
}
