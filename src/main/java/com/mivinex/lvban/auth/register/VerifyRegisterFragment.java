/*
 * Registration step for the verification code and password in the phone flow. It shows the account
 * taken from the host activity and, once the code and password pass their checks, stores them and
 * submits step 3.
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
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.ViewIds;

public final class VerifyRegisterFragment extends RegisterStepFragment {
    private final String tag = "VerifyRegsiter";
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText passwordAgainEdit;

    private TextView phoneView;

    /**
     * Checks run in order and stop at the first failure: empty code, empty password, password
     * shorter than 6 characters, empty confirmation, confirmation differing from the password. The
     * code is only checked for emptiness here. Like the other steps that submit, it returns true
     * on every path.
     */
    @Override
    public final boolean validate() {
        String code = codeEdit.getText().toString();

        if (TextUtils.isEmpty(code)) {
            codeEdit.setError("验证码不能为空");
        } else {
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
                    activity.account.code = code;
                    // As in the email step, the account stores the AppUtils.signRequest result
                    // rather than the typed password.
                    activity.account.password = AppUtils.signRequest(password);
                    activity.submitStep(3);
                }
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
        LinearLayout root = (LinearLayout) inflater.inflate(LayoutIds.fragment_auth_verify, container, false);
        codeEdit = (EditText) root.findViewById(ViewIds.ed_verify);
        passwordEdit = (EditText) root.findViewById(ViewIds.ed_password);
        passwordAgainEdit = (EditText) root.findViewById(ViewIds.ed_password_again);
        phoneView = (TextView) root.findViewById(ViewIds.tv_phone);
        return root;
    }

    @Override
    public final void onStart() {
        super.onStart();
        activity.setTitleBar("手机注册", "下一步");
        // The account filled by the phone step is formatted into the auth_phone string; when it is
        // empty, the label keeps its layout text.
        String account = activity.account.account;
        if (!TextUtils.isEmpty(account)) {
            phoneView.setText(getString(StringIds.auth_phone, account));
        }
        // Registers this fragment as the current step after the labels are set.
        activity.setCurrentStep(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

}
