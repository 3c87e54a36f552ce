/*
 * Handles the server reply to a profile edit on the main thread. Only message 10 is acted on: it
 * restores the title buttons and either saves the profile and closes with RESULT_OK, or shows a
 * failure toast.
 */
package com.mivinex.lvban.module.userinfo;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

final class EditActivityHandler extends Handler {
    final EditActivity activity;

    EditActivityHandler(EditActivity editActivity) {
        this.activity = editActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 10:
            String msgTxt = null;
            activity.progressBar.setVisibility(View.GONE);
            activity.rightButton.setVisibility(View.VISIBLE);
            // arg1 == 1 means success. arg2 then carries the new profile version, which is stored
            // on userInfo before it is saved locally.
            if (msg.arg1 == 1) {
                activity.userInfo.profileVersion = msg.arg2;
                activity.userInfoManager.saveUser(activity.userInfo);
                msgTxt = "编辑成功";
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                msgTxt = "编辑失败";
                // msg.obj must be a String or null, because it is cast directly; any detail text
                // is appended after a colon.
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    msgTxt += ":" + msg.obj;
                }
            }
            Toast.makeText(activity.getApplicationContext(), msgTxt, Toast.LENGTH_SHORT).show();
            break;
        }

    }
}
