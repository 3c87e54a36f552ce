/*
 * Base class for every message type. Subclasses supply only their id and buildData, and toJson
 * wraps the result in a common envelope with FID, the app key as AK, the current time as TM, a
 * check value as IDM, and the data as DATA.
 */
package com.mivinex.plugin.statistics.message;

import android.content.Context;

import com.mivinex.plugin.statistics.common.Encoder;
import com.mivinex.plugin.statistics.common.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StatisticsMessage {
	protected Context context;
	protected short messageId;
	
	protected StatisticsMessage(Context context, short messageId) {
		this.context = context;
		this.messageId = messageId;
	}
	
	protected abstract Object buildData();
	
	/**
	 * Wraps the message data with its id, app key and a timestamp check value.
	 */
	public final JSONObject toJson() {
		JSONObject json = null;
		
		try {
			json = new JSONObject();
			json.put("FID", messageId);
			json.put("AK", DeviceUtil.getAppKey(context));
			long time = System.currentTimeMillis();
			json.put("TM", time);
			// Built from the same millisecond reading as TM with a fixed suffix added, so TM and
			// IDM always refer to one instant.
			json.put("IDM", Encoder.encode(time + "123456"));
			json.put("DATA", buildData());
		} catch (JSONException e) {
			// After a failed put, the object is returned with the keys added so far.
			e.printStackTrace();
		}
		
		return json;
	}
}
