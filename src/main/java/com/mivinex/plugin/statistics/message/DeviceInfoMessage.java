/*
 * Builds a message with fixed id 3846 whose DATA is a one-element JSON array holding a single
 * device and app record. The record has CT set to 0, the IMSI from DeviceUtil, the app version
 * code and name, and the SDK version from StatisticsConfig.
 */
package com.mivinex.plugin.statistics.message;

import android.content.Context;

import com.mivinex.plugin.statistics.common.DeviceUtil;
import com.mivinex.plugin.statistics.common.StatisticsConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoMessage extends StatisticsMessage {
	public DeviceInfoMessage(Context context) {
		super(context, (short)3846);
	}
	
	@Override
	protected final Object buildData() {
		JSONObject json = null;
		
		try {
			json = new JSONObject();
			json.put("CT", 0);
			json.put("IMSI", DeviceUtil.getImsi(context));
			json.put("CVC", DeviceUtil.getAppVersionCode(context));
			json.put("CVN", DeviceUtil.getAppVersionName(context));
			json.put("SDKV", StatisticsConfig.SDK_VERSION);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JSONArray ja = new JSONArray();
		ja.put(json);
		
		return ja;
	}
}
