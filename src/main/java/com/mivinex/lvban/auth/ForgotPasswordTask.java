package com.mivinex.lvban.auth;

import android.os.AsyncTask;
import android.view.View;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.common.helper.RemoteApi;
import com.mivinex.lvban.common.logging.Logger;

/**
 * Forgot password: step 1 asks for a code to the e-mail/phone, step 2 sends the code and the new
 * password.
 */
class ForgotPasswordTask extends AsyncTask<Void, Void, Integer> {

    private final ForgotActivity activity;
    private final int step;

    ForgotPasswordTask(ForgotActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    protected void onPreExecute() {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            if (step == 1) {
                return RemoteApi.getInstance().getVerificationCode(activity.account, activity.mode);
            } else if (step == 2) {
                return RemoteApi.getInstance().getBackPassword(activity.account, activity.mode,
                        activity.newPassword, activity.verifyCode);
            }
        } catch (Exception e) {
            Logger.warn("ForgotPasswordTask", "step " + step + " " + e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Integer rc) {
        activity.progressBar.setVisibility(View.GONE);
        if (rc == null) {
            AppUtils.showToast(activity, "网络连接失败，请稍后重试");
        } else if (step == 1) {
            if (rc == 0) {
                activity.step = 2;
                activity.resetPanel.setVisibility(View.VISIBLE);
                AppUtils.showToast(activity, "验证码已发送，请查收");
            } else {
                AppUtils.showToast(activity, "该账号未注册");
            }
        } else if (step == 2) {
            if (rc == 0) {
                AppUtils.showToast(activity, "密码重置成功，请用新密码登录");
                activity.finish();
            } else {
                AppUtils.showToast(activity, "验证码错误，密码重置失败");
            }
        }
    }
}
