/*
 * Runs the password-change result on the main thread. It always hides the progress bar, restores
 * the right button and shows a toast. Message 10 with arg1 == 0 stores the new password and closes
 * the screen, while a non-zero arg1 reports a wrong old password. Message 11 shows msg.obj as the
 * error text.
 */
package com.mivinex.lvban.module.userinfo;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class ChangePasswdHandler extends Handler {
    final ChangePasswdActivity activity;

    ChangePasswdHandler(ChangePasswdActivity changePasswdActivity) {
        this.activity = changePasswdActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        String msgTxt = null;
        activity.progressBar.setVisibility(View.GONE);
        activity.rightButton.setVisibility(View.VISIBLE);
        switch (msg.what) {
            case 10:
                if (msg.arg1 != 0) {
                    msgTxt = "您输入的旧密码有误，请重新输入";
                } else if (ChangePasswdActivity.storeNewPassword(activity)) {
                    msgTxt = "修改成功";
                    activity.finish();
                } else {
                    msgTxt = "您输入的旧密码有误，请重新输入";
                }
                break;
            case 11:
                msgTxt = "修改异常：" + msg.obj;
                break;
        }
        Toast.makeText(activity.getApplicationContext(), msgTxt, Toast.LENGTH_SHORT).show();
    }
}
