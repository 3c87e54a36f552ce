package com.mivinex.lvban.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.common.helper.RemoteApi;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.sns.DefaultOAuth;
import com.mivinex.lvban.common.sns.OAuthListener;
import com.mivinex.lvban.common.sns.QqAuth;
import com.mivinex.lvban.database.AccountDbHelper;
import com.mivinex.lvban.main.MainModel;

import java.util.regex.Pattern;

/**
 * Login state: the saved active account, the account type of a typed name, sign-out and the ways
 * into the sign-in screens.
 */
public final class AuthManager {

    private static AuthManager instance;
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private final Context context;
    /**
     * The active account found by checkLogin, null when signed out.
     */
    public Account account;

    private AuthManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthManager(context);
        }
        return instance;
    }

    /**
     * 0 e-mail, 1 mobile number, -1 neither.
     */
    public static int getAccountType(String name) {
        if (name != null && EMAIL.matcher(name).matches()) {
            return 0;
        }
        if (name != null && MOBILE.matcher(name).matches()) {
            return 1;
        }
        return -1;
    }

    /**
     * 0 when an active account is saved (kept in account), 1 otherwise.
     */
    public int checkLogin() {
        account = loadAccount();
        return account != null ? 0 : 1;
    }

    /**
     * The account row with state 1, or null.
     */
    public Account loadAccount() {
        Cursor cursor = new AccountDbHelper(context).getActiveAccount();
        if (cursor == null) {
            return null;
        }
        Account a = new Account();
        a.id = cursor.getLong(cursor.getColumnIndex("account_id"));
        a.userId = cursor.getLong(cursor.getColumnIndex("user_id"));
        a.account = cursor.getString(cursor.getColumnIndex("account"));
        a.password = cursor.getString(cursor.getColumnIndex("password"));
        a.email = cursor.getString(cursor.getColumnIndex("email"));
        a.phone = cursor.getString(cursor.getColumnIndex("phone"));
        a.type = cursor.getInt(cursor.getColumnIndex("type"));
        a.state = cursor.getInt(cursor.getColumnIndex("state"));
        a.lastTime = cursor.getLong(cursor.getColumnIndex("last_time"));
        cursor.close();
        return a;
    }

    /**
     * Ends the session on the server and marks the account signed out. Runs on a worker thread.
     */
    public void logout(long userId, String sid) {
        try {
            RemoteApi.getInstance().logout(userId, sid);
        } catch (Exception e) {
            Logger.warn("AuthManager", "logout " + e);
        }
        new AccountDbHelper(context).markLoggedOut(userId);
        account = null;
    }

    public void startLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public void startRegisterActivity(Activity activity) {
        activity.startActivity(new Intent(activity, RegisterActivity.class));
    }

    public void showAgreement(Activity activity) {
        MainModel.getInstance(activity).openWebPage(activity,
                activity.getString(StringIds.web_agreement), false);
    }

    /**
     * type 2 QQ, 3 Weibo: shows the service's authorize page; the listener gets the redirect's
     * values.
     */
    public void authorizeSns(Activity activity, int type, OAuthListener listener) {
        if (type == 2) {
            QqAuth.init(activity.getString(StringIds.qq_app_key),
                    activity.getString(StringIds.qq_redirect_url));
            QqAuth.authorize(activity, listener);
        } else if (type == 3) {
            DefaultOAuth.init(activity.getString(StringIds.weibo_app_key),
                    activity.getString(StringIds.weibo_redirect_url));
            DefaultOAuth.authorize(activity, listener);
        }
    }
}
