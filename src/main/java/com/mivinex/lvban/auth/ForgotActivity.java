/*
 * Two-step password reset screen. Step 1 reads an email or phone number, which must match the tab
 * chosen through setMode; step 2 reads a verify code and a new password entered twice. Each valid
 * submit stores account, verifyCode and newPassword in package-visible fields, then starts a
 * ForgotPasswordTask with this activity and the current step. Recent account names from
 * AccountDbHelper fill the account dropdown, and onDestroy cancels any running task.
 */
package com.mivinex.lvban.auth;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.database.AccountDbHelper;
import com.mivinex.plugin.statistics.MivinexAgent;

/**
 * 忘记密码Activity
 *
 */
public class ForgotActivity extends Activity implements View.OnClickListener {

    AuthManager accountManager;

    // Title bar
    private TextView titleView;
    private ImageButton backButton;
    ProgressBar progressBar;

    // reset mode whether email or phone
    int mode = 0;//0:email 1:phone
    private Button emailTab;
    private Button phoneTab;
    private AutoCompleteTextView accountInput;
    private TextView countryCode;
    private Button submitButton;

    View resetPanel;
    private EditText verifyCodeInput;
    private EditText newPasswordInput;
    private EditText passwordAgainInput;
    private TextView tipsView;

    /**
     * Selects which validation onClick runs; 1 and 2 are the only handled values, and any other
     * value makes submit do nothing.
     */
    int step = 1;//1:input phone or email  2:reset password
    String account;
    String verifyCode;
    String newPassword;

    /**
     * Latest task started by submit, kept so onDestroy can cancel it.
     */
    private AsyncTask task;
    /**
     * Starts as 8 in dp units and becomes pixels in onCreate; e.g. density 2.0 gives 16 px.
     * setMode relies on the converted value, so onCreate calls it last.
     */
    private int paddingPx = 8;

    /**
     * Switches the form between email (0) and phone (1): tab selection, country-code visibility,
     * input background, hint and tip text. Padding is set again after each background change
     * because a new background drawable can replace the view's padding. Other mode values change
     * nothing.
     */
    private void setMode(int mode) {
        this.mode = mode;
        if (this.mode == 0) {
            countryCode.setVisibility(View.GONE);
            accountInput.setBackgroundResource(DrawableResources.bg_edit_career);
            accountInput.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            phoneTab.setSelected(false);
            emailTab.setSelected(true);
            accountInput.setHint(StringIds.auth_hint_email);
            tipsView.setText(StringIds.auth_reset_email);
        } else if (this.mode == 1) {
            emailTab.setSelected(false);
            phoneTab.setSelected(true);
            countryCode.setVisibility(View.VISIBLE);
            accountInput.setBackgroundResource(DrawableResources.bg_phone_right);
            accountInput.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            accountInput.setHint(StringIds.auth_hint_phone);
            tipsView.setText(StringIds.auth_reset_phone);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.title_imbtn_left) {
            finish();
        } else if (v.getId() == ViewIds.btn_email) {
            setMode(0);
        } else if (v.getId() == ViewIds.btn_phone) {
            setMode(1);
        } else if (v.getId() == ViewIds.btn_reset_submit) {
            boolean valid = false;
            // Snapshot of step and mode for this click; a step-1 input is valid only when
            // getAccountType returns the selected mode, e.g. a phone number typed under the email
            // tab is rejected.
            final int currentStep = step;
            final int currentMode = mode;
            if (currentStep == 1) {
                // input email or phone to get verify code
                account = accountInput.getText().toString().trim();
                if (AuthManager.getAccountType(account) != currentMode) {
                    accountInput.setError("请输入正确的邮箱或手机号码");
                } else {
                    valid = true;
                }
            } else if (currentStep == 2) {
                // check verify code and reset password
                verifyCode = verifyCodeInput.getText().toString().trim();
                if (TextUtils.isEmpty(verifyCode)) {
                    verifyCodeInput.setError("验证码不能为空");
                } else {
                    newPassword = newPasswordInput.getText().toString().trim();
                    if (TextUtils.isEmpty(newPassword)) {
                        newPasswordInput.setError("新密码不能为空");
                    } else {
                        // The minimum of 6 characters is checked on the trimmed password.
                        if (newPassword.length() < 6) {
                            newPasswordInput.setError("密码太短，最小长度6位");
                        } else {
                            // From here newPassword holds the signRequest result, and the
                            // confirmation goes through the same call, so the two outputs are
                            // compared rather than the raw text.
                            newPassword = AppUtils.signRequest(newPassword);
                            String passwordAgain = passwordAgainInput.getText().toString().trim();
                            passwordAgain = AppUtils.signRequest(passwordAgain);
                            if (!newPassword.equals(passwordAgain)) {
                                passwordAgainInput.setError("密码输入不一致");
                            } else {
                                valid = true;
                            }
                        }
                    }
                }
            }

            // Only a fully valid step reaches the task; a failure leaves an error on its field and
            // starts nothing.
            if (valid) {
                task = new ForgotPasswordTask(this, this.step).execute();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_forgot);
        accountManager = AuthManager.getInstance(getApplicationContext());

        emailTab = (Button) findViewById(ViewIds.btn_email);
        phoneTab = (Button) findViewById(ViewIds.btn_phone);
        accountInput = (AutoCompleteTextView) findViewById(ViewIds.ed_account);
        countryCode = (TextView) findViewById(ViewIds.country_code);
        submitButton = (Button) findViewById(ViewIds.btn_reset_submit);
        resetPanel = findViewById(ViewIds.ly_reset_passwd);
        verifyCodeInput = (EditText) findViewById(ViewIds.ed_verify);
        newPasswordInput = (EditText) findViewById(ViewIds.ed_new_passwd);
        passwordAgainInput = (EditText) findViewById(ViewIds.ed_passwd_again);
        tipsView = (TextView) findViewById(ViewIds.tv_tips);
        emailTab.setOnClickListener(this);
        phoneTab.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        paddingPx = (int) (paddingPx * getResources().getDisplayMetrics().density);

        // Title bar
        titleView = (TextView) findViewById(ViewIds.title_text);
        titleView.setText("忘记密码");
        backButton = (ImageButton) findViewById(ViewIds.title_imbtn_left);
        backButton.setImageResource(DrawableResources.selector_title_btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(ViewIds.title_progress);

        // The dropdown offers recently used account names as the user types.
        AccountDbHelper helper = new AccountDbHelper(getApplicationContext());
        String[] names = helper.getRecentAccountNames();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line,
                names);

        accountInput.setAdapter(adapter);
        // Apply the initial mode (email) only after every view it touches is found and paddingPx
        // is converted.
        setMode(mode);
    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so its result never
        // reaches this destroyed activity; the listeners are then detached.
        if (task != null) {
            if (!task.isCancelled()) {
                task.cancel(true);
            }
            task = null;
        }
        emailTab.setOnClickListener(null);
        phoneTab.setOnClickListener(null);
        submitButton.setOnClickListener(null);
        backButton.setOnClickListener(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are reported to both Umeng and MivinexAgent analytics in matching
        // pairs.
        com.umeng.analytics.MobclickAgent.onPause(this);
        MivinexAgent.onPause(this);
        // Close the account suggestion popup while the activity is paused.
        accountInput.dismissDropDown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
        MivinexAgent.onResume(this);
    }
}
