/*
 * Parses a theme-list response. On success it replaces the activity's themes in place, refreshes
 * the grid, and stores the raw JSON and the parsed version in the default shared preferences.
 */
package com.mivinex.lvban.module.date;

import android.preference.PreferenceManager;

import com.mivinex.lvban.common.helper.ServerJson;
import com.mivinex.lvban.common.logging.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

final class DateThemeSuccessListener implements com.android.volley.Response.Listener<JSONObject> {
	final DatePublishActivity activity;

	DateThemeSuccessListener(DatePublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(JSONObject response) {
		JSONObject jsonObject = (JSONObject) response;
		Logger.debug("DatePublishActivity",
				"<==============recv==============\n" + jsonObject.toString());
		ArrayList<DateTheme> themes = new ArrayList<DateTheme>();
		// themeVersion is a one-element array passed to the parser; its element 0 is the value
		// saved as date_theme_ver.
		int result = ServerJson.parseThemeListWithVersion(jsonObject,
				activity.themeVersion, themes);
		if (result == 0) {
			// Clearing and refilling keeps the same list object, so anything holding it sees the
			// new themes.
			activity.themes.clear();
			activity.themes.addAll(themes);
			activity.themeAdapter.notifyDataSetChanged();
			// The cache DatePublishActivity.onCreate reads first on the next open.
			PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit()
					.putString("date_theme", jsonObject.toString())
					.putInt("date_theme_ver", activity.themeVersion[0]).commit();
		}
	}
}
