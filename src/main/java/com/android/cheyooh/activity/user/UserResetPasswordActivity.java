/*
 * Requests a password reset for a phone number. The number is trimmed and checked with
 * PhoneNumberValidator, and a valid one starts a single ResetPasswordRequest behind a progress
 * dialog. Result code 0 shows a long success toast and closes the screen without calling
 * setResult. Any other code shows the server's message, or a fallback, and keeps the screen open.
 * Each task callback closes the dialog first.
 */
package com.android.cheyooh.activity.user;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.f.a.user.ResetPasswordRequest;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.PhoneNumberValidator;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

/**
 * Forgotten password: the account's phone number is sent (m=user_reset_pw) and the server sends a
 * new password to that phone.
 */
public class UserResetPasswordActivity extends BaseActivity implements View.OnClickListener,
        NetTask.NetTaskCallback, TitleBarLayout.TitleBarListener {

    private EditText phoneEdit;
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_reset_password;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.user_reset_password);
        titleBar.setTitleBarListener(this);
        phoneEdit = (EditText) findViewById(R.id.user_reset_phone);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.user_reset_btn).setOnClickListener(this);
    }

    @Override
    protected void refreshOnResume() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.user_reset_btn) {
            return;
        }
        // The number is trimmed before the check, so surrounding spaces do not make it fail.
        String phone = phoneEdit.getText().toString().trim();
        if (!PhoneNumberValidator.isValid(phone)) {
            Toast.makeText(this, R.string.please_input_valid_phone_num, Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = ProgressDialog.show(this, null, getString(R.string.submit_request_please_wait));
        // Task id 0 is the only task this screen starts, so the callbacks never branch on it.
        startTask(new ResetPasswordRequest(phone), 0);
    }

    private void dismissProgress() {
        // The null check and reset make repeated calls harmless, such as a cancel arriving after
        // the dialog is gone.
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
            // The long duration keeps the message visible after finish() closes the screen.
            Toast.makeText(this, R.string.reset_password_success, Toast.LENGTH_LONG).show();
            // No result is set, so a caller waiting for one gets RESULT_CANCELED even though the
            // reset succeeded.
            finish();
        } else {
            String msg = result.getErrorMessage();
            // A null or empty server message falls back to reset_password_fail.
            Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.reset_password_fail) : msg,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        dismissProgress();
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
