/*
 * Receives a getContacts reply and parses it into a new list, the fragment's page cursor and its
 * tab counts. Which fragment flag is set decides the use: with refreshing the page is appended,
 * with loading it replaces the list. The flag is then cleared whatever the status, so the next
 * pull can send again.
 */
package com.mivinex.lvban.module.relation;

import android.support.v4.app.FragmentActivity;

import com.android.volley.Response;
import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.common.helper.ServerJson;
import com.mivinex.lvban.common.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class ResponseListener implements Response.Listener<JSONObject> {
	final RelationFragment fragment;

	ResponseListener(RelationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResponse(JSONObject response) {
		JSONObject root = (JSONObject) response;
		Logger.debug("FanFragment", "<==============recv==============\n"
				+ root.toString());
		List<RelationItem> friends = new ArrayList<RelationItem>();
		// A status of 0 is the only case that changes the list; the cursor and counts are passed
		// to the parser whatever the status.
		int status = ServerJson.parseRelationList(root, friends, fragment.uid,
				fragment.timestamps, fragment.counts);
		Logger.debug("FanFragment", "Tms:" + fragment.timestamps[0]);
		if (fragment.refreshing) {
			boolean hasMore = true;
			if (status == 0) {
				fragment.friends.addAll(friends);
				fragment.showFriends(fragment.friends);
				// Fewer than 10 items marks the last page: for example, 7 new items show the toast
				// and set hasMore to false.
				if (friends.size() < 10) {
					AppUtils.showToast(fragment.getActivity().getApplicationContext(),
							"没有更多数据了");
					hasMore = false;
				}
			}
			fragment.pullListView.setHasMore(hasMore);
			fragment.refreshing = false;
		} else if (fragment.loading) {
			if (status == 0) {
				fragment.friends.clear();
				fragment.friends.addAll(friends);
				fragment.showFriends(fragment.friends);
				FragmentActivity activity = fragment.getActivity();
				// The instanceof test is also false when the fragment has no activity, so no title
				// update runs then.
				if (activity instanceof RelationActivity) {
					((RelationActivity) activity).updateTabTitles(fragment.counts);
				}
			}
			fragment.pullListView.setRefreshTime(AppUtils
					.formatDateTime(Long.valueOf(System.currentTimeMillis())));
			fragment.loading = false;
		}
	}
}
