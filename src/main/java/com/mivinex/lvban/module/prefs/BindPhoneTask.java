/*
 * Runs one of two phone-binding server calls off the UI thread and applies the result to the
 * owning BindPhoneActivity. The mode given to the constructor picks the call. onPreExecute swaps
 * the right button for the progress bar, doInBackground calls request, and onPostExecute swaps
 * them back before reading the result. Mode 10 checks activity.phone with checkInputExist and, on
 * 0, locks the send-code button and starts the countdown. Mode 11 sends phone, code and the
 * account's userId to linkUserPhone and, on 0, saves the phone and opens the success screen.
 */
package com.mivinex.lvban.module.prefs;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.common.helper.RemoteApi;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

final class BindPhoneTask extends AsyncTask<Void, Void, Object> {
    final BindPhoneActivity activity;
    /**
     * Only 10 and 11 trigger a request; any other value leaves the result at its starting Integer
     * 1.
     */
    private int mode = 0;

    public BindPhoneTask(final BindPhoneActivity owner, final int mode) {
        activity = owner;
        this.mode = mode;
    }

    /**
     * Returns null when cancelled, the caught exception when one of the three listed types is
     * thrown, and otherwise the API's result.
     */
    private Object request() {
        if (this.isCancelled()) {
            return null;
        }

        Object res = 1;

        try {
            switch (mode) {
                case 10:
                    // The lookup is built as an Account of type 1 whose account field is the
                    // entered phone.
                    Account info = new Account();
                    info.type      = 1;
                    info.account   = activity.phone;
                    res            = RemoteApi.getInstance().checkInputExist(info);
                    break;

                case 11:
                    res = RemoteApi.getInstance().linkUserPhone(activity.phone, activity.code, 
                            null, activity.account.userId);
                    break;
            }
        } catch (ClientProtocolException e) {
            res = e;
            e.printStackTrace();
        } catch (IOException e) {
            res = e;
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            res = e;
            e.printStackTrace();
        }
        return res;
    }

    @Override
    protected final Object doInBackground(Void... params) {
        return request();
    }

    @Override
    protected final void onPostExecute(final Object res) {
        // The buttons are restored before the cancel and null checks, so every exit path undoes
        // what onPreExecute set.
        activity.progressBar.setVisibility(View.GONE);
        activity.rightButton.setVisibility(View.VISIBLE);

        if (isCancelled()) {
            return;
        }

        if (res == null) {
            return;
        }

        if (res instanceof Exception) {
            AppUtils.handleNetworkError(activity.getApplicationContext(), res);
            return;
        } else if (!(res instanceof Integer)) {
            Toast.makeText(activity.getApplicationContext(), "返回数据异常", Toast.LENGTH_SHORT).show();
            return;
        }

        final int result = (Integer)res;    // 0: 成功, 1: 失败

        switch (mode) {
            case 11:
                if (result == 0) {
                    activity.savePhone(activity.phone);
                    activity.openBindSuccess();
                } else {
                    Toast.makeText(activity.getApplicationContext(), 
                            "验证码验证失败，请检查验证码是否正确", 
                            Toast.LENGTH_SHORT).show();
                    return;
                }   
                break;
            case 10:
                // Only a 0 from the existence check leads on; the send-code button is disabled and
                // greyed, then markCodeSent and startCountdown run in that order.
                if (result == 0) {
                    activity.sendCodeButton.setEnabled(false);
                    activity.sendCodeButton.setTextColor(Color.parseColor("#3f000000"));

                    activity.markCodeSent();
                    activity.startCountdown();
                } else {
                    Toast.makeText(activity.getApplicationContext(), 
                            "验证失败，该手机号可能已被注册或绑定", 
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
    }

    @Override
    protected final void onPreExecute() {
        activity.rightButton.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.VISIBLE);
    }
}
