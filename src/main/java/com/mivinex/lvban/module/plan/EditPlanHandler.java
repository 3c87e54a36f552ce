package com.mivinex.lvban.module.plan;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivinex.lvban.main.MainModel;

/**
 * Handles the plan submission result (message 10: arg1 1 ok / 2 failed, arg2 the plan version,
 * obj the failure reason) on the main thread.
 */
final class EditPlanHandler extends Handler {
	final PlanActivity activity;

	EditPlanHandler(PlanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			String msgTxt;
			activity.progressBar.setVisibility(View.GONE);
			activity.finishButton.setVisibility(View.VISIBLE);
			if (msg.arg1 == 1) {
				activity.planInfo.version = msg.arg2;
				MainModel model = MainModel.getInstance(activity.getApplicationContext());
				model.savePlan(activity.planInfo);
				// savePlan switches automatic match refreshing off; the new plan needs a reload.
				model.setMatchEnabled(true);
				msgTxt = "行程保存成功";
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else {
				msgTxt = "行程保存失败";
				if (!TextUtils.isEmpty((String) msg.obj)) {
					msgTxt += ":" + msg.obj;
				}
			}
			Toast.makeText(activity.getApplicationContext(), msgTxt, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
