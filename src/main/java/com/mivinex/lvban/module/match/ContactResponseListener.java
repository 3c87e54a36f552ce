/*
 * Handles the server reply to a follow or unfollow request from ContactActivity. On result code 0
 * it flips the activity's isFollowing and sets the button text and contact.rank to match. It then
 * saves the contact when fromCache is set, and updates the match cache entry for type 1. Any other
 * code changes nothing.
 */
package com.mivinex.lvban.module.match;

import com.android.volley.Response;
import com.mivinex.lvban.common.helper.ServerJson;
import com.mivinex.lvban.common.logging.Logger;

import org.json.JSONObject;

final class ContactResponseListener implements Response.Listener<JSONObject> {

    final ContactActivity activity;

    private ContactResponseListener(ContactActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    ContactResponseListener(ContactActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void onResponse(JSONObject response) {
        JSONObject json = (JSONObject) response;
        Logger.debug("ContactActivity", "<==============recv==============\n" + json.toString());

        int resultCode = ServerJson.parseResultCodeOrDefault(json);
        if (resultCode == 0) {
            // This flips the flag rather than setting it, so it depends on isFollowing still
            // holding the state the request was sent from.
            activity.isFollowing = !activity.isFollowing;

            if (activity.isFollowing) {
                activity.followButton.setText("取消关注");
                activity.contact.rank = 1;
            } else {
                activity.followButton.setText("关注");
                activity.contact.rank = 0;
            }

            if (activity.fromCache) {
                ContactActivity.saveContact(activity);
            }

            if (activity.type == 1) {
                ContactActivity.updateMatchCache(activity);
            }
        }
    }
}
