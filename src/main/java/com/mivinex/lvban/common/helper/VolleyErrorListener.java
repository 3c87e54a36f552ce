/*
 * Volley error callback that only logs each failed request at warn level, keeping the application
 * context rather than the one passed in.
 */
package com.mivinex.lvban.common.helper;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.lvban.common.logging.Logger;

public class VolleyErrorListener implements Response.ErrorListener {

    protected Context context;

    public VolleyErrorListener(Context context) {
        // Throws NullPointerException on a null context; storing the application context keeps an
        // activity from being held by this listener.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        Logger.warn("VolleyErrListener", error.toString());

    }

}
