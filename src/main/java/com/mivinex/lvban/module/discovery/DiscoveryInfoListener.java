/*
 * Receives the survey reply, stores the parsed SurveyInfo on the fragment, and updates the survey
 * text only when the fragment is resumed.
 */
package com.mivinex.lvban.module.discovery;

import com.android.volley.Response;
import com.mivinex.lvban.common.helper.ServerJson;
import com.mivinex.lvban.common.logging.Logger;

import org.json.JSONObject;

final class DiscoveryInfoListener implements Response.Listener<JSONObject>
{
	final DiscoveryFragment fragment;

	DiscoveryInfoListener(DiscoveryFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onResponse(JSONObject response)
	{
		final JSONObject json = (JSONObject) response;
		Logger.debug("DiscoveryFragment", "<==============recv==============\n" + json.toString());

		fragment.survey = ServerJson.parseSurvey(json);
		
		// When the fragment is not resumed, onResume shows the stored survey later.
		if (fragment.isResumed())
		{
			fragment.refreshSurveyText();
		}
	}
}
