/*
 * Collects an email and a password typed twice, checks them in order, and on success stores the
 * account on the host RegisterActivity and submits step 1. onStart sets the title bar and
 * registers this fragment as the activity's current step. The email field's text watcher is
 * attached in onStart and detached in onStop, so it runs only while the fragment is started.
 * Clicks either switch to the phone flow or open the agreement screen.
 */
package com.mivinex.lvban.auth.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.auth.AuthManager;
import com.mivinex.lvban.common.widget.AutoCompleteEmailEdit;
import com.mivinex.plugin.statistics.MivinexAgent;
import com.umeng.analytics.MobclickAgent;

public final class EmailRegisterFragment extends RegisterStepFragment implements View.OnClickListener {
    private final String tag = "EmailRegiter";
    private AutoCompleteEmailEdit emailEdit;
    private EditText passwordEdit;
    private EditText passwordAgainEdit;
    private TextView phoneRegisterView;
    private TextView agreementView;

    /**
     * Checks stop at the first failure, which puts an error on one field: empty email, email not
     * of account type 0, empty password, password under 6 characters ("abc12" fails), empty
     * confirmation, confirmation not equal. Returns true on every path, including after
     * submitStep(1); InfoRegisterFragment and PhotoRegisterFragment instead return false once
     * their input is accepted.
     */
    @Override
    public final boolean validate() {
        String email = emailEdit.getText().toString();

        if (TextUtils.isEmpty(email)) {
            emailEdit.setError("账号不能为空");
        } else {
            // Only type 0 from AuthManager counts as an email here; PhoneRegisterFragment accepts
            // type 1 for phone numbers.
            switch (AuthManager.getAccountType(email)) {
                case 0:
                    String password = passwordEdit.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        passwordEdit.setError("密码不能为空");
                    } else if (password.length() < 6) {
                        passwordEdit.setError("密码太短，最小长度6位");
                    } else {
                        String passwordAgain = passwordAgainEdit.getText().toString();
                        if (TextUtils.isEmpty(passwordAgain)) {
                            passwordAgainEdit.setError("密码不能为空");
                        } else if (!passwordAgain.equals(password)) {
                            passwordAgainEdit.setError("密码不一致，请重新输入");
                        } else {
                            // Account, email and type are all filled in before submitStep(1) is
                            // called.
                            activity.account.account = email;
                            activity.account.email = email;
                            // The account keeps the value returned by AppUtils.signRequest, not
                            // the typed password.
                            activity.account.password = AppUtils.signRequest(password);
                            activity.account.type = 0;
                            activity.submitStep(1);
                        }
                    }
                    break;

                default:
                    emailEdit.setError("请输入正确的邮箱");
                    break;
            }
        }
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) inflater.inflate(LayoutIds.fragment_auth_email, container, false);
        emailEdit = (AutoCompleteEmailEdit) root.findViewById(ViewIds.ed_email);
        passwordEdit = (EditText) root.findViewById(ViewIds.ed_password);
        passwordAgainEdit = (EditText) root.findViewById(ViewIds.ed_password_again);
        phoneRegisterView = (TextView) root.findViewById(ViewIds.tv_reg_phone);
        agreementView = (TextView) root.findViewById(ViewIds.tv_agreement);
        phoneRegisterView.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        return root;
    }

    /**
     * The phone link swaps to the first registration step and records the same event name in both
     * analytics agents; the agreement link opens the next screen.
     */
    @Override
    public final void onClick(View v) {
        if (v.getId() == ViewIds.tv_reg_phone) {
            activity.showFirstStep();
            MobclickAgent.onEvent(this.activity.getApplicationContext(), "mobile_register_btn_click");
            MivinexAgent.trackPage(this.activity.getApplicationContext(), "mobile_register_btn_click");
        } else if (v.getId() == ViewIds.tv_agreement) {
            activity.launchNextScreen();
        }
    }

    /**
     * Removes the listeners attached in onCreateView before the view is torn down.
     */
    @Override
    public final void onDestroyView() {
        phoneRegisterView.setOnClickListener(null);
        agreementView.setOnClickListener(null);
        super.onDestroyView();
    }

    @Override
    public final void onStart() {
        super.onStart();
        activity.setTitleBar("注册", "下一步");
        activity.setCurrentStep(this);
        // Paired with detachTextWatcher in onStop, so the email suggestion watcher only runs while
        // the fragment is started.
        emailEdit.attachTextWatcher();
    }

    @Override
    public final void onStop() {
        // The drop-down is dismissed before the watcher is detached, so no suggestion list stays
        // open after the fragment stops.
        emailEdit.dismissDropDown();
        emailEdit.detachTextWatcher();
        super.onStop();
    }
}
