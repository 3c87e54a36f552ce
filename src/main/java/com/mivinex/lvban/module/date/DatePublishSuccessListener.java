/*
 * Interprets the publish reply by its RC code. Code 0 shows a toast, returns RESULT_OK and
 * finishes the activity; codes 2, 3 and 4 each show their own toast, and any other code shows a
 * generic one, all keeping the screen open. The progress dialog is dismissed in every case.
 */
package com.mivinex.lvban.module.date;

import android.app.Activity;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.common.logging.Logger;

import org.json.JSONObject;

final class DatePublishSuccessListener implements com.android.volley.Response.Listener<JSONObject> {
	final DatePublishActivity activity;

	DatePublishSuccessListener(DatePublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(JSONObject response) {
		JSONObject jsonObject = (JSONObject) response;
		Logger.debug("DatePublishActivity",
				"<==============recv==============\n" + jsonObject.toString());
		int rc = 1;
		// A null response or a missing RC counts as code 1, which falls through to the generic
		// failure toast.
		if (jsonObject != null) {
			rc = jsonObject.optInt("RC", 1);
		}
		if (rc == 0) {
			AppUtils.showToast(activity.getApplicationContext(),
					"\u53d1\u5e03\u6210\u529f");
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else if (rc == 2) {
			AppUtils.showToast(activity.getApplicationContext(),
					"\u4f60\u7684\u7ea6\u4f1a\u6b63\u5728\u8fdb\u884c\u4e2d\uff0c\u5230\u671f\u518d\u53d1\u54e6\uff01");
		} else if (rc == 3) {
			AppUtils.showToast(activity.getApplicationContext(),
					"\u805a\u4f1a\u4eba\u6570\u53ea\u80fd3~20\u5594");
		} else if (rc == 4) {
			AppUtils.showToast(activity.getApplicationContext(),
					"\u4eca\u5929\u4f60\u90fd\u53d1\u8d773\u6b21\u7ea6\u4f1a\u4e86\uff0c\u4e0d\u80fd\u518d\u53d1\u4e86");
		} else {
			AppUtils.showToast(activity.getApplicationContext(),
					"\u53d1\u5e03\u5931\u8d25");
		}
		// This also runs after finish(), so the dialog is dismissed even while the activity is
		// closing.
		activity.dismissProgress();
	}
}
