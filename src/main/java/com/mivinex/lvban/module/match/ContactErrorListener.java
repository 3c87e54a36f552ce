/*
 * Volley error callback for the contact screen's follow and invite requests. It passes every error
 * to VolleyErrorListener, which is built with the application context.
 */
package com.mivinex.lvban.module.match;

import com.android.volley.VolleyError;
import com.mivinex.lvban.common.helper.VolleyErrorListener;

final class ContactErrorListener extends VolleyErrorListener {

    final ContactActivity activity;

    public ContactErrorListener(ContactActivity activity) {
        super(activity.getApplicationContext());
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
    }
}
