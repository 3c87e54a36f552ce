package com.mivinex.lvban.auth;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.app.LvbanApp;
import com.mivinex.lvban.auth.register.PhotoRegisterFragment;
import com.mivinex.lvban.common.helper.RemoteApi;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.plugin.statistics.common.DeviceUtil;

import java.util.HashMap;

/**
 * One server step of the registration wizard: 1 check the e-mail/phone is free (a phone gets a
 * code), 3 check the phone's code, 4 upload the cropped head photo, 5 register and sign in.
 */
class RegisterTask extends AsyncTask<Void, Void, Object> {

    private final RegisterActivity activity;
    private final int step;

    RegisterTask(RegisterActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    protected void onPreExecute() {
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.nextButton.setEnabled(false);
    }

    @Override
    protected Object doInBackground(Void... params) {
        RemoteApi api = RemoteApi.getInstance();
        try {
            switch (step) {
            case 1:
                return api.checkInputExist(activity.account);
            case 3:
                return api.verifyCode(activity.account);
            case 4:
                HashMap<String, String> fields = new HashMap<String, String>(2);
                fields.put("FID", String.valueOf(1548));
                fields.put("FType", String.valueOf(0));
                String url = api.uploadFile(fields, activity.cropFile);
                if (!TextUtils.isEmpty(url)) {
                    activity.userInfo.headImg = url;
                }
                return url;
            case 5:
                Bundle reply = api.register(activity.account, activity.userInfo,
                        DeviceUtil.getImsi(activity), LvbanApp.clientType);
                if (LoginTask.isSuccess(reply)) {
                    LoginTask.signedIn(activity, reply, activity.account, null);
                }
                return reply;
            }
        } catch (Exception e) {
            Logger.warn("RegisterTask", "step " + step + " " + e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        activity.progressBar.setVisibility(View.GONE);
        activity.nextButton.setEnabled(true);
        switch (step) {
        case 1:
            if (Integer.valueOf(0).equals(result)) {
                activity.flowType = activity.account.type;
                activity.dispatchStep(activity.flowType, activity.fragmentDepth);
            } else {
                AppUtils.showToast(activity, result == null ? "网络连接失败，请稍后重试"
                        : activity.account.type == 1 ? "该手机号已被注册" : "该邮箱已被注册");
            }
            break;
        case 3:
            if (Integer.valueOf(0).equals(result)) {
                activity.dispatchStep(activity.flowType, activity.fragmentDepth);
            } else {
                AppUtils.showToast(activity, "验证码错误");
            }
            break;
        case 4:
            if (result != null && activity.currentStep instanceof PhotoRegisterFragment) {
                ((PhotoRegisterFragment) activity.currentStep).setPhoto(activity.cropFile);
            } else if (result == null) {
                AppUtils.showToast(activity, "头像上传失败，请重试");
            }
            break;
        case 5:
            Bundle reply = (Bundle) result;
            if (LoginTask.isSuccess(reply)) {
                LoginTask.loadUserData(activity, activity.account.userId);
            } else {
                AppUtils.showToast(activity, reply != null && reply.getString("ERROR") != null
                        ? reply.getString("ERROR") : "注册失败，请稍后重试");
                activity.submitting = false;
            }
            break;
        }
    }
}
