/*
 * Gathers a user's profile fields and the image list of an album into one JSON object for an
 * EditProfilePacket. Primitive fields are always written. Null strings drop their keys. The album
 * always appears as an array, possibly empty.
 */
package com.mivinex.lvban.common.tcpt.packet;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EditProfileData extends PacketData {
	private long uid;
	private String name;
	private int gender;
	private String birthday;
	private long cid;
	private String job;
	private int height;
	private String headImage;
	private String hobby;
	private String place;
	private String note;
	/**
	 * setAlbum stores the caller's list itself, so changes made to that list before toJsonObject
	 * runs show up in the output.
	 */
	private List<String> album;
	/**
	 * Written under the Type key, so every profile edit carries 1 there.
	 */
	private byte version = 1;

	public final void setName(String name) {
		this.name = name;
	}

	public final void setGender(int gender) {
		this.gender = gender;
	}

	public final void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public final void setCid(long cid) {
		this.cid = cid;
	}

	public final void setJob(String job) {
		this.job = job;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final void setUid(long uid) {
		this.uid = uid;
	}

	public final void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public final void setPlace(String place) {
		this.place = place;
	}

	public final void setAlbum(List<String> album) {
		this.album = album;
	}

	@Override
	public final Object toJsonObject() {
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("Type", this.version);
			object.put("Uid", this.uid);
			object.put("Name", this.name);
			object.put("Gender", this.gender);
			object.put("BDay", this.birthday);
			object.put("CId", this.cid);
			object.put("Job", this.job);
			object.put("Height", this.height);
			object.put("HImg", this.headImage);
			object.put("BDay", this.birthday);
			// A null or empty album still yields an empty Album array. Null entries are skipped,
			// so ["a", null, "b"] is sent as ["a","b"].
			if (album != null && album.size() > 0) {
				JSONArray array = new JSONArray();
				for (String s : album) {
					if (s != null) {
						array.put(s);
					}
				}
				object.put("Album", array);
			} else {
				object.put("Album", new JSONArray());
			}
			object.put("Hobby", this.hobby);
			object.put("Place", this.place);
			object.put("Note", this.note);
		} catch (JSONException e) {
			object = null;
			e.printStackTrace();
		}
		return object;
	}
}
