package com.mivinex.lvban.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.os.Bundle;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.common.helper.RemoteApi;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.tcpt.net.ServerConfig;
import com.mivinex.lvban.database.AccountDbHelper;
import com.mivinex.lvban.database.SnsDao;
import com.mivinex.lvban.main.MainModel;
import com.mivinex.lvban.main.UserDataTask;
import com.mivinex.plugin.statistics.common.DeviceUtil;

/**
 * Signs in with an account (types 0/1) or SNS info (types 2/3); on success saves the login, opens
 * the TCP connection, loads the user's data and opens the main screen.
 */
public class LoginTask extends AsyncTask<Void, Void, Bundle> {

    private final Activity activity;
    private final Account account;
    private final SNSInfo snsInfo;
    private ProgressDialog progressDialog;

    public LoginTask(Activity activity, Account account, SNSInfo snsInfo) {
        this.activity = activity;
        this.account = account;
        this.snsInfo = snsInfo;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在登录...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Bundle doInBackground(Void... params) {
        Bundle reply = null;
        try {
            reply = RemoteApi.getInstance().login(account, snsInfo,
                    DeviceUtil.getImsi(activity), DeviceUtil.getClientInfo(activity));
        } catch (Exception e) {
            Logger.warn("LoginTask", "login " + e);
        }
        if (isSuccess(reply) && !isCancelled()) {
            signedIn(activity, reply, account, snsInfo);
        }
        return reply;
    }

    @Override
    protected void onPostExecute(Bundle reply) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (isSuccess(reply)) {
            loadUserData(activity, account.userId);
        } else if (reply == null) {
            AppUtils.showToast(activity, "网络连接失败，请稍后重试");
        } else {
            AppUtils.showToast(activity, "登录失败，账号或密码错误");
        }
    }

    @Override
    protected void onCancelled() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    static boolean isSuccess(Bundle reply) {
        return reply != null && reply.containsKey("RC") && reply.getInt("RC") == 0;
    }

    /**
     * After a login or register reply with RC 0: saves the account (and SNS) rows, hands the login
     * to MainModel and opens the TCP connection with the reply's SIP, SPT and SID.
     */
    static void signedIn(Context context, Bundle reply, Account account, SNSInfo sns) {
        long now = System.currentTimeMillis();
        account.id = reply.getLong("Aid");
        account.userId = reply.getLong("Uid");
        account.phone = reply.getString("Phone");
        account.state = 1;
        account.lastTime = now;
        AccountDbHelper accounts = new AccountDbHelper(context);
        ContentValues values = accounts.toContentValues(account);
        if (accounts.update(values, "account_id=?", new String[] { String.valueOf(account.id) }) <= 0) {
            accounts.insert(values);
        }
        if (sns != null && (account.type == 2 || account.type == 3)) {
            sns.userId = account.userId;
            sns.type = account.type;
            sns.updateTime = now;
            SnsDao snsDao = new SnsDao(context);
            ContentValues snsValues = snsDao.toContentValues(sns);
            if (snsDao.update(snsValues, SnsDao.FD_SNS_ID + "=?", new String[] { sns.id }) <= 0) {
                snsDao.insert(snsValues);
            }
        }
        AuthManager.getInstance(context).account = account;
        MainModel model = MainModel.getInstance(context);
        model.saveLoginInfo(account, sns, null);
        ServerConfig config = new ServerConfig();
        config.setHost(reply.getString("SIP"));
        config.setPort(Integer.valueOf(reply.getString("SPT")));
        config.setSid(reply.getString("SID"));
        model.setupConnect(config, account, sns);
    }

    /**
     * Loads the user's data, then opens the main screen.
     */
    static void loadUserData(Activity activity, long userId) {
        // Read and cleared by the first FS like after this sign-in (FsActionTask).
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("login", true).commit();
        new UserDataTask(activity, userId, new MainScreenLoadListener(activity)).execute();
    }
}
