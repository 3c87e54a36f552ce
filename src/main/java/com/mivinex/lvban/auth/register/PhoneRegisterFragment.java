/*
 * Registration step that takes a phone number and accepts it only when AuthManager classes it as
 * account type 1. An accepted number is stored as both account and phone on the host activity, and
 * step 1 is submitted. The agreement link opens the next screen through
 * PhoneAgreementClickListener.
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

import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.auth.AuthManager;

public final class PhoneRegisterFragment extends RegisterStepFragment {
    private final String tag = "PhoneRegister";
    private EditText phoneEdit;
    private TextView agreementView;

    @Override
    public final boolean validate() {
        String phone = phoneEdit.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setError("手机号码不能为空");
        } else {
            // Any type other than 1, including email type 0, puts an error on the phone field and
            // submits nothing.
            switch (AuthManager.getAccountType(phone)) {
                case 1:
                    activity.account.account = phone;
                    activity.account.phone = phone;
                    activity.account.type = 1;
                    activity.submitStep(1);
                    break;
                default:
                    phoneEdit.setError("请输入正确的手机号");
                    break;
            }
        }

        // Returns true on every path, whether or not submitStep(1) was called.
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) inflater.inflate(LayoutIds.fragment_auth_phone, container, false);
        phoneEdit = (EditText) root.findViewById(ViewIds.ed_phone);
        agreementView = (TextView) root.findViewById(ViewIds.tv_agreement);
        agreementView.setOnClickListener(new PhoneAgreementClickListener(this));
        return root;
    }

    @Override
    public final void onStart() {
        super.onStart();
        activity.setTitleBar("手机注册", "下一步");
        // Registers this fragment as the activity's current step each time it starts.
        activity.setCurrentStep(this);
    }

}
