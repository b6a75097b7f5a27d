/*
 * Creates an account from a phone number and a password typed twice. On a submit click, checkInput
 * runs first, and only input it accepts opens a progress dialog and starts a RegisterRequest. When
 * the reply carries result code 0, the user parsed from it is saved as the cached login, and the
 * screen finishes with RESULT_REGISTERED. A failed reply shows the server's text, or a generic
 * one, and keeps the form. A network error or a cancel only closes the dialog, plus a toast on
 * error.
 */
package com.android.cheyooh.activity.user;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.f.a.user.RegisterRequest;
import com.android.cheyooh.f.b.wallet.RegisterParser;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.PhoneNumberValidator;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

/**
 * Registers an account: a phone number and a password typed twice (m=user_register). On success
 * the new user is kept as logged in and the result is RESULT_REGISTERED (4444), which the login
 * screen passes on.
 */
public class UserRegisterActivity extends BaseActivity implements View.OnClickListener,
        NetTask.NetTaskCallback, TitleBarLayout.TitleBarListener {

    /**
     * This differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a new
     * registration apart from the usual results.
     */
    public static final int RESULT_REGISTERED = 4444;

    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText confirmEdit;
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_register;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.user_register);
        titleBar.setTitleBarListener(this);
        phoneEdit = (EditText) findViewById(R.id.user_register_phone);
        passwordEdit = (EditText) findViewById(R.id.user_register_password);
        confirmEdit = (EditText) findViewById(R.id.user_register_password_confirm);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.user_register_btn).setOnClickListener(this);
    }

    @Override
    protected void refreshOnResume() {
    }

    /**
     * @return the string id of what is wrong with the input, or 0 when it can be sent: a valid
     *         phone number, a password of 4 to 20 characters, typed the same twice
     */
    static int checkInput(String phone, String password, String confirm) {
        // The checks run in order and the first one that fails wins. A bad phone number is
        // reported even when the passwords also differ.
        if (!PhoneNumberValidator.isValid(phone)) {
            return R.string.please_input_valid_phone_num;
        }
        // Length is counted in chars on the untrimmed text: "abc" (3) fails, "abcd" (4) passes,
        // and a 21-char password fails.
        if (TextUtils.isEmpty(password) || password.length() < 4 || password.length() > 20) {
            return R.string.please_input_valid_password;
        }
        // A null confirm makes equals return false, so it is reported as a mismatch.
        if (!password.equals(confirm)) {
            return R.string.password_not_same;
        }
        // 0 can mean "no error" because Android resource ids are never 0.
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.user_register_btn) {
            return;
        }
        // Only the phone is trimmed. Spaces around the password are kept and count towards its
        // length and the equality check.
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        int error = checkInput(phone, password, confirmEdit.getText().toString());
        if (error != 0) {
            // error is a string resource id, so the int overload of makeText shows that string's
            // text.
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = ProgressDialog.show(this, null, getString(R.string.submit_request_please_wait));
        // Task id 0 is the only task here, so the callbacks ignore taskId.
        startTask(new RegisterRequest(phone, password), 0);
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        dismissProgress();
        BaseResultData result = engine.getResultData();
        if (result.getResultCode() == 0) {
            Toast.makeText(this, R.string.register_success, Toast.LENGTH_SHORT).show();
            // The new user is kept as a login keeps it: the callers reload the cached user.
            UserInfo user = ((RegisterParser) result).getUserInfo();
            // When the reply carries no user, nothing is cached, but the screen still reports
            // RESULT_REGISTERED.
            if (user != null) {
                UserInfo.saveUserInfo(this, user);
            }
            setResult(RESULT_REGISTERED);
            finish();
        } else {
            // The server message is preferred. An empty or null one falls back to register_fail.
            String msg = result.getErrorMessage();
            Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.register_fail) : msg,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        dismissProgress();
        // Only the dialog is closed, so the entered input stays for a retry.
        Toast.makeText(this, R.string.net_error_please_check, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
        dismissProgress();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onNaviItemClick(int navIndex) {
    }

    @Override
    public void onCloseClick() {
    }

    @Override
    public void onActionClick() {
    }

    /** Runs the request on a thread of its own; the reply comes to this screen's callbacks. */
    private void startTask(BaseNetEngine engine, int taskId) {
        ActivityUtil.startTaskWithCode(this, engine, this, taskId);
    }
}
