/*
 * Settings screen for the signed-in account. It shows the profile header, the push switch,
 * phone-binding state and update badge, and opens sub-screens and confirm dialogs. onCreate takes
 * the session, account and both stores from the application context. onCreateView binds views and
 * routes the clickable rows to onClick. onResume refreshes the views from the self profile and the
 * per-user preferences. onStop saves the push flag and applies it to the session. The
 * package-private session, account, contactStore and messageStore fields are read by
 * ClearCacheListener, LogoutListener and LogoutRunnable.
 */
package com.mivinex.lvban.module.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.common.widget.BaseDialog;
import com.mivinex.lvban.database.ContactDbHelper;
import com.mivinex.lvban.database.MessageDao;
import com.mivinex.lvban.main.MainActivity;
import com.mivinex.lvban.main.MainModel;
import com.mivinex.lvban.module.alipay.PayActivity;
import com.mivinex.lvban.module.match.ZodiacHelper;
import com.mivinex.lvban.module.userinfo.BlackListActivity;
import com.mivinex.lvban.module.userinfo.ChangePasswdActivity;
import com.mivinex.lvban.module.userinfo.UserActivity;
import com.mivinex.lvban.module.userinfo.UserImageCache;
import com.mivinex.lvban.module.userinfo.UserInfo;
import com.mivinex.plugin.statistics.MivinexAgent;
import com.umeng.analytics.MobclickAgent;

public class PrefsFragment extends Fragment implements View.OnClickListener {
    /**
     * Re-read from the session on each onResume; when it is null the header views keep whatever
     * they showed before.
     */
    private UserInfo profile;
    /**
     * Created in onCreate for the account's userId, or lazily in onResume for the profile's userId
     * when no account existed at create time.
     */
    private UserImageCache avatarLoader;
    
    /**
     * Package-private so the dialog listeners and the logout runnable can reach the session and
     * account through their owner reference.
     */
    MainModel session;
    Account account;
    MessageDao contactStore;
    ContactDbHelper messageStore;
    
    /**
     * Holds 5 in dp until onCreate scales it by display density once. For example, density 2.0
     * turns it into 10, so the age badge gets 10 px on the left and 30 px on the right.
     */
    private int padding = 5;
    
    private TextView titleView;
    
    private View userInfoLayout;
    private ImageView photoView;
    private TextView nicknameView;
    private TextView ageView;
    private TextView signView;
    private ImageView pointView;
    
    private View messagePushLayout;
    private ImageView messagePushSwitch;
    private TextView silentView;
    
    private View bindLayout;
    private TextView bindText;
    
    private TextView paymentView;
    private View prefsSeparator;
    
    private TextView passwdView;
    private TextView blacklistView;
    private TextView helpView;
    
    private View aboutLayout;
    private TextView aboutNewView;
    
    private TextView clearCacheView;
    private View logoutLayout;
    private TextView accountView;
    
    /**
     * 1 means push on, any other value off. onResume loads it with a default of 1, the push row
     * flips it between 1 and 0, and onStop persists and applies it.
     */
    private int pushState;
    /**
     * Per-user preferences file, set only in onResume when an account exists; while it is null,
     * onStop saves nothing.
     */
    private SharedPreferences prefs;
    
    /**
     * Both dialogs are built lazily on first click and reused afterwards, then dismissed in onStop
     * if still showing.
     */
    private BaseDialog logoutDialog;
    private BaseDialog clearCacheDialog;

    public PrefsFragment() { }

    /**
     * Dispatches on the clicked view's id. Every sub-screen is started for result with request
     * code 5. The push row only changes the field and icon; nothing is saved until onStop.
     */
    @Override
    public void onClick(final View view) {
        if (view.getId() == ViewIds.ly_userinfo) {
            Intent intent = new Intent(getActivity().getApplicationContext(), UserActivity.class);
            startActivityForResult(intent, 5);
        } else if (view.getId() == ViewIds.ly_message_push) {
            if (pushState == 1) {
                pushState = 0;
                messagePushSwitch.setImageResource(DrawableResources.img_switch_off);
            } else {
                pushState = 1;
                messagePushSwitch.setImageResource(DrawableResources.img_switch_on);
            }
        } else if (view.getId() == ViewIds.tv_message_slient) {
            startActivityForResult(new Intent(getActivity().getApplicationContext(), SlientActivity.class),
                    5);
        } else if (view.getId() == ViewIds.ly_bind) {
            // With no account the bind row does nothing. An empty phone opens BindPhoneActivity; a
            // non-empty one opens BindSuccessActivity.
            if (account != null) {
                if (TextUtils.isEmpty(account.phone)) {
                    startActivityForResult(new Intent(getActivity().getApplicationContext(), BindPhoneActivity.class),
                            5);
                } else {
                    startActivityForResult(new Intent(getActivity().getApplicationContext(), BindSuccessActivity.class),
                            5);
                }
            }
        } else if (view.getId() == ViewIds.tv_payment) {
            Intent intent = new Intent(getActivity().getApplicationContext(), PayActivity.class);
            // The userId travels to PayActivity as a long extra under the key "uid".
            intent.putExtra("uid", account.userId);
            startActivityForResult(intent, 5);
        } else if (view.getId() == ViewIds.tv_passwd) {
            startActivityForResult(new Intent(getActivity().getApplicationContext(), ChangePasswdActivity.class),
                    5);
        } else if (view.getId() == ViewIds.tv_blacklist) {
            startActivityForResult(new Intent(getActivity().getApplicationContext(), BlackListActivity.class),
                    5);
        } else if (view.getId() == ViewIds.tv_help) {
            session.openWebPage(getActivity(), this.getString(StringIds.web_help), true);
        } else if (view.getId() == ViewIds.ly_about) {
            Intent i = new Intent(getActivity(), AboutActivity.class);
            // The host activity is cast to MainActivity to ask whether an update is required, and
            // the has_update extra is added only when it is.
            if (((MainActivity)getActivity()).isUpdateRequired()){
                i.putExtra("has_update", true);
            }
            startActivityForResult(i, 5);
        } else if (view.getId() == ViewIds.tv_clear_cache) {
            // Built once with ClearCacheListener on the positive button; the negative button is
            // given a null listener.
            if (clearCacheDialog == null) {
                clearCacheDialog = new BaseDialog(getActivity());
                clearCacheDialog.setTitle("清空记录");
                clearCacheDialog.setMessage("确定清空所有聊天记录？")
                        .setButton(BaseDialog.BUTTON_POSITIVE, "确定", new ClearCacheListener(this))
                        .setButton(BaseDialog.BUTTON_NEGATIVE, "取消", null);
            }
            clearCacheDialog.show();
        } else if (view.getId() == ViewIds.ly_logout) {
            // Built once with LogoutListener on the positive button, which starts the logout
            // thread and opens the home screen.
            if (logoutDialog == null) {
                logoutDialog = new BaseDialog(getActivity());
                logoutDialog.setTitle("退出登录");
                logoutDialog.setMessage("退出登录后将不再收到消息")
                        .setButton(BaseDialog.BUTTON_POSITIVE, "确定", new LogoutListener(this))
                        .setButton(BaseDialog.BUTTON_NEGATIVE, "取消", null);
            }
            logoutDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // getActivity() is dereferenced directly, so the fragment must be attached when it is
        // created.
        final Activity activity  = getActivity();
        final Context context    = activity.getApplicationContext();
        session                  = MainModel.getInstance(context);
        account                  = session.getCurrentAccount();
        // contactStore holds a MessageDao and messageStore a ContactDbHelper. ClearCacheListener
        // calls deleteByUser on the first and clearMessagesFor on the second.
        contactStore             = new MessageDao(context);
        messageStore             = new ContactDbHelper(context);

        // With no account yet, the avatar loader is left for onResume to create from the profile
        // instead.
        if (account != null) {
            avatarLoader    = new UserImageCache(getActivity(), account.userId);
        }
        padding = (int) (padding * getResources().getDisplayMetrics().density);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching to the container, as a fragment's view must be; the fragment
        // manager adds it.
        View v = inflater.inflate(LayoutIds.fragment_prefs, container, false);
        titleView = (TextView) v.findViewById(ViewIds.title_text);
        titleView.setText("设置");

        userInfoLayout       = v.findViewById(ViewIds.ly_userinfo);
        photoView            = (ImageView) v.findViewById(ViewIds.iv_photo);
        nicknameView         = (TextView) v.findViewById(ViewIds.tv_nickname);
        ageView              = (TextView) v.findViewById(ViewIds.tv_age);
        signView             = (TextView) v.findViewById(ViewIds.tv_sign);
        pointView            = (ImageView) v.findViewById(ViewIds.iv_point);
        messagePushLayout    = v.findViewById(ViewIds.ly_message_push);
        messagePushSwitch    = (ImageView) v.findViewById(ViewIds.iv_message_push);
        silentView           = (TextView) v.findViewById(ViewIds.tv_message_slient);
        bindLayout           = v.findViewById(ViewIds.ly_bind);
        bindText             = (TextView) v.findViewById(ViewIds.tv_bind);
        paymentView          = (TextView) v.findViewById(ViewIds.tv_payment);
        prefsSeparator       = v.findViewById(ViewIds.separator_prefs);
        passwdView           = (TextView) v.findViewById(ViewIds.tv_passwd);
        blacklistView        = (TextView) v.findViewById(ViewIds.tv_blacklist);
        helpView             = (TextView) v.findViewById(ViewIds.tv_help);
        aboutLayout          = v.findViewById(ViewIds.ly_about);
        aboutNewView         = (TextView) v.findViewById(ViewIds.tv_about_new);
        clearCacheView       = (TextView) v.findViewById(ViewIds.tv_clear_cache);
        logoutLayout         = v.findViewById(ViewIds.ly_logout);
        accountView          = (TextView) v.findViewById(ViewIds.tv_account);

        // These eleven views share this fragment as their click listener, and onClick tells them
        // apart by id.
        userInfoLayout.setOnClickListener(this);
        messagePushLayout.setOnClickListener(this);
        silentView.setOnClickListener(this);
        bindLayout.setOnClickListener(this);
        paymentView.setOnClickListener(this);
        passwdView.setOnClickListener(this);
        blacklistView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);

        return v;
    }

    @Override
    public void onDestroy() {
        // Every view field is dereferenced here, so this relies on onCreateView having assigned
        // them.
        userInfoLayout.setOnClickListener(null);
        messagePushLayout.setOnClickListener(null);
        silentView.setOnClickListener(null);
        bindLayout.setOnClickListener(null);
        paymentView.setOnClickListener(null);
        passwdView.setOnClickListener(null);
        blacklistView.setOnClickListener(null);
        helpView.setOnClickListener(null);
        aboutLayout.setOnClickListener(null);
        clearCacheView.setOnClickListener(null);
        logoutLayout.setOnClickListener(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pause and resume are reported to both analytics agents in matching pairs.
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MivinexAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetched on every resume, so the header reflects the session's current self profile each
        // time the screen returns.
        profile = session.getSelfUserInfo();

        if (profile != null) {
            if (avatarLoader == null) {
                avatarLoader    = new UserImageCache(getActivity(), profile.userId);
            }
            // The thumbnail comes from avatarLoader, keyed by the profile's headImg.
            photoView.setImageDrawable(avatarLoader.loadThumb(profile.headImg));
            nicknameView.setText(profile.nickname);
            // Both the age text and the zodiac sign below are derived from the same birthday
            // string.
            ageView.setText(AppUtils.getAgeFromDateString(profile.birthday));
            // When profile.gender is 2, the female background is used and the payment row and its
            // separator are hidden. When it is 1, the male background is used.
            if (profile.gender == 2) {
                ageView.setBackgroundResource(DrawableResources.bg_gender_female);
                // Nothing in this fragment sets the payment row or separator back to visible, so
                // once hidden for gender 2 they stay hidden for the view's lifetime.
                paymentView.setVisibility(View.GONE);
                prefsSeparator.setVisibility(View.GONE);
            } else if (profile.gender == 1) {
                ageView.setBackgroundResource(DrawableResources.bg_gender_male);
            }
            // Set after the background because assigning a background drawable can replace the
            // view's padding.
            ageView.setPadding(padding, 0, padding * 3, 0);
            signView.setText(ZodiacHelper.getZodiacSign(profile.birthday));
            // pointView shows only while profile.profileVersion is 1 or less.
            if (profile.profileVersion <= 1) {
                pointView.setVisibility(View.VISIBLE);
            } else {
                pointView.setVisibility(View.GONE);
            }
        }

        if (account != null) {
            // The file is named String.valueOf(userId), for example "42", the same naming
            // PlaySettings uses; mode 0 makes it private to the app.
            prefs        = getActivity().getSharedPreferences(String.valueOf(account.userId), 0);
            // Defaults to 1, so push counts as on until the user turns it off.
            pushState    = prefs.getInt("push", 1);

            if (pushState == 1) {
                messagePushSwitch.setImageResource(DrawableResources.img_switch_on);
            } else {
                messagePushSwitch.setImageResource(DrawableResources.img_switch_off);
            }

            accountView.setText(account.account);
            // An empty phone adds the small point drawable on the bind row's right side; a bound
            // phone keeps only the phone icon on the left.
            if (TextUtils.isEmpty(account.phone)) {
                bindText.setCompoundDrawablesWithIntrinsicBounds(DrawableResources.icon_phone, 0, 
                        DrawableResources.img_point_small, 0);
            } else {
                bindText.setCompoundDrawablesWithIntrinsicBounds(DrawableResources.icon_phone, 0, 0, 0);
            }
            
            // The update badge follows the same MainActivity check used when opening
            // AboutActivity.
            if (((MainActivity)getActivity()).isUpdateRequired()) {
                aboutNewView.setVisibility(View.VISIBLE);
            } else {
                aboutNewView.setVisibility(View.GONE);
            }
        }
        MobclickAgent.onResume(getActivity());
        MivinexAgent.onResume(getActivity());
    }

    @Override
    public void onStop() {
        // Written with a synchronous commit on every stop, even when the value is unchanged.
        if (prefs != null) {
            prefs.edit().putInt("push", pushState).commit();
        }
        // Open dialogs are dismissed so none stays showing after the fragment stops.
        if (clearCacheDialog != null && clearCacheDialog.isShowing()) {
            clearCacheDialog.dismiss();
        }
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
        }

        // The session's service flag and both analytics events follow the push state as it stands
        // at stop time, not each individual toggle.
        if (pushState == 1) {
            session.setServiceActive(true);
            MobclickAgent.onEvent(getActivity(), "push_message_switch_click", "true");
            MivinexAgent.setUserData(getActivity(), "push_message_switch_click", "true");
        } else {
            session.setServiceActive(false);
            MobclickAgent.onEvent(getActivity(), "push_message_switch_click", "false");
            MivinexAgent.setUserData(getActivity(), "push_message_switch_click", "false");
        }
        super.onStop();
    }

}
