package com.mivinex.plugin.statistics;

import android.content.Context;

import com.mivinex.lvban.AppUtils;
import com.mivinex.plugin.statistics.common.JsonHttpClient;
import com.mivinex.plugin.statistics.common.StatisticsConfig;
import com.mivinex.plugin.statistics.message.DeviceInfoMessage;
import com.mivinex.plugin.statistics.message.ResultInfo;
import com.mivinex.plugin.statistics.message.UploadConfig;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the update check (the request and reply of checkUpdate) and returns the offer, or null when
 * there is none. The offer is also stored in UpdateDialogManager at once, for endPage to show.
 */
final class UpdateInfoTask implements Callable<UploadConfig> {
	private final Context context;

	UpdateInfoTask(Context context) {
		this.context = context;
	}

	@Override
	public final UploadConfig call() {
		if (!AppUtils.isNetworkAvailable(context)) {
			return null;
		}
		String u = StatisticsConfig.SERVER_URL + "/statistics/update.json";
		ResultInfo resultInfo = JsonHttpClient.post(u, new DeviceInfoMessage(context).toJson().toString());
		if (!resultInfo.success) {
			return null;
		}
		try {
			JSONObject resultObj = new JSONObject(resultInfo.message);
			if (!"0".equals(resultObj.getString("RC")) || !"1".equals(resultObj.optString("UPT"))) {
				return null;
			}
			JSONObject jsonData = resultObj.getJSONObject("DATA");
			UploadConfig info = new UploadConfig();
			info.url = jsonData.getString("SVN");
			info.appId = jsonData.getString("UUL");
			info.type = jsonData.optInt("FSZ");
			info.name = jsonData.optString("UPTM");
			info.enabled = jsonData.getInt("IFU") != 0;
			info.token = jsonData.getString("UPD");
			info.channel = StatisticsConfig.DOWNLOAD_URL;
			UpdateDialogManager.getInstance().setUpdateInfo(context, info);
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
