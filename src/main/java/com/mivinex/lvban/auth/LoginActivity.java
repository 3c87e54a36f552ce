/*
 * Login screen: validates the typed account and password, classifies the account as email or phone
 * with AuthManager.getAccountType, and starts a LoginTask with a shared Account and SNSInfo. The
 * title-bar right button opens registration through AuthManager and logs an analytics event, and
 * the forgot link opens ForgotActivity. The account field is prefilled with the first recent name
 * from AccountDbHelper.
 */
package com.mivinex.lvban.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.database.AccountDbHelper;
import com.mivinex.plugin.statistics.MivinexAgent;

/**
 * 登录Activity
 *
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private AuthManager accountManager;

    // Title bar
    private TextView titleView;
    private ImageButton backButton;
    private Button registerButton;

    private AutoCompleteTextView accountInput;
    private EditText passwordInput;
    private TextView forgotView;
    private Button loginButton;
    private ImageView clearButton;
    private AsyncTask loginTask;
    private ProgressBar progressBar;

    /**
     * Created once in onCreate and reused by every login attempt; public so other classes can read
     * them. onDestroy sets both to null.
     */
    public Account account;
    public SNSInfo snsInfo;


    @Override
    public void onClick(View v) {
        // Register button: hands off to AuthManager and logs the same event name to both analytics
        // libraries.
        if (v.getId() == ViewIds.title_btn_right) {
            accountManager.startRegisterActivity(this);
            com.umeng.analytics.MobclickAgent.onEvent(this, "register_btn_click");
            MivinexAgent.trackPage(this, "register_btn_click");
        } else if (v.getId() == ViewIds.title_imbtn_left) {
            finish();
        } else if (v.getId() == ViewIds.tv_forgot) {
            // Request code 1 identifies the ForgotActivity launch.
            startActivityForResult(new Intent(this, ForgotActivity.class), 1);
        } else if (v.getId() == ViewIds.btn_login) {
            String accountText = accountInput.getText().toString();
            String accountPassword = passwordInput.getText().toString();

            // Checks run in order: empty account, empty password, then unknown account type (-1);
            // only the first failure is shown.
            if (TextUtils.isEmpty(accountText)) {
                accountInput.setError("账号不能为空");
            } else if (TextUtils.isEmpty(accountPassword)) {
                passwordInput.setError("密码不能为空");
            } else {
                int type = AuthManager.getAccountType(accountText);
                if (type == -1) {
                    accountInput.setError("请输入正确的账号");
                } else {
                    // Only the signRequest result of the password is stored. Type 0 also sets
                    // email and type 1 sets phone; the other field keeps any value from an earlier
                    // attempt, since the same Account is reused.
                    account.account = accountText;
                    account.password = AppUtils.signRequest(accountPassword);
                    account.type = type;
                    if (type == 0) {
                        account.email = accountText;
                    } else if (type == 1) {
                        account.phone = accountText;
                    }

                    // The returned task is kept so onDestroy can cancel it.
                    loginTask = new LoginTask(this, account, snsInfo).execute();
                }
            }
        } else if (v.getId() == ViewIds.im_clear_input) {
            accountInput.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_login);
        accountInput = (AutoCompleteTextView) findViewById(ViewIds.ed_account);
        passwordInput = (EditText) findViewById(ViewIds.ed_password);
        forgotView = (TextView) findViewById(ViewIds.tv_forgot);
        loginButton = (Button) findViewById(ViewIds.btn_login);
        clearButton = (ImageView) findViewById(ViewIds.im_clear_input);
        titleView = (TextView) findViewById(ViewIds.title_text);
        titleView.setText("登录");
        backButton = (ImageButton) findViewById(ViewIds.title_imbtn_left);
        backButton.setImageResource(DrawableResources.selector_title_btn_back);
        backButton.setVisibility(View.VISIBLE);
        registerButton = (Button) findViewById(ViewIds.title_btn_right);
        registerButton.setText("注册");
        registerButton.setVisibility(View.VISIBLE);
        progressBar = (ProgressBar) findViewById(ViewIds.title_progress);

        accountManager = AuthManager.getInstance(this);
        account = new Account();
        snsInfo = new SNSInfo();

        backButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgotView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        AccountDbHelper helper = new AccountDbHelper(getApplicationContext());
        String[] names = helper.getRecentAccountNames();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
                names);
        accountInput.setAdapter(adapter);
        // Prefill with names[0]; a null or empty list leaves the field blank.
        if (names != null && names.length > 0) {
            accountInput.setText(names[0]);
        }
    }

    @Override
    protected void onDestroy() {
        // A cancelled task calls onCancelled rather than onPostExecute, so a pending login result
        // does not reach the destroyed activity; the references are then dropped.
        if (loginTask != null) {
            if (!loginTask.isCancelled()) {
                loginTask.cancel(true);
            }
            loginTask = null;
        }
        backButton.setOnClickListener(null);
        registerButton.setOnClickListener(null);
        loginButton.setOnClickListener(null);
        accountManager = null;
        account = null;
        snsInfo = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
        MivinexAgent.onPause(this);
        // Close the suggestion popup while paused.
        accountInput.dismissDropDown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume and pause is reported to Umeng and MivinexAgent.
        com.umeng.analytics.MobclickAgent.onResume(this);
        MivinexAgent.onResume(this);
    }
}
