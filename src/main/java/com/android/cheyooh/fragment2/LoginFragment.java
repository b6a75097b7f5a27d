/*
 * Logs a user in by phone number with either an SMS verification code (loginType 11) or a password
 * (loginType 12). initViews shows the matching fields, and one TextWatcher enables the login
 * button only while validateInput passes. Tapping the code label checks the number, starts a
 * 120-second countdown and requests a code as task 18. Tapping login sends a LoginRequest as task
 * 1 behind a cancelable progress dialog. On success the user info is saved, a push alias is
 * applied, car-data sync is flagged and the sync service started, and the hosting
 * UserLoginActivity is finished. loginType arrives through newInstance and is reread from the
 * arguments in onAttach.
 */
package com.android.cheyooh.fragment2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.activity.user.UserResetPasswordActivity;
import com.android.cheyooh.fragment.BaseFragment;
import com.android.cheyooh.home.UserCenterFragment;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.PhoneVerificationRequest;
import com.android.cheyooh.f.a.user.LoginRequest;
import com.android.cheyooh.net.response.PhoneVerificationResultData;
import com.android.cheyooh.f.b.wallet.LoginParser;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.push.PushAliasHelper;
import com.android.cheyooh.service.SynDataInfoService;
import com.android.cheyooh.util.IntegralHelper;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.PhoneNumberValidator;
import com.android.cheyooh.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录页面Fragment
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, NetTask.NetTaskCallback {
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText verifyCodeEdit;
    private TextView verifyCodeView;
    private Button loginButton;
    private LinearLayout forgotPasswordLayout;
    private LinearLayout passwordLayout;
    private RelativeLayout verifyCodeLayout;


    /**
     * Kept so that cancelling the progress dialog can stop this task and detach the callback.
     */
    private NetTask taskRunner;
    /**
     * Non-null only while a login reply is awaited; both callbacks check it to decide whether a
     * reply is still wanted.
     */
    private ProgressDialog progressDialog;
    /**
     * Checked in login before a request is built.
     */
    private boolean loginInProgress = false;
    private int loginType;
    /**
     * Filled from the verification-code reply in onTaskRunSuccessful.
     */
    private String verifyToken = "";
    /**
     * Bound to the looper of the thread that creates the fragment; used for the delayed keyboard
     * popup.
     */
    private Handler handler = new Handler();

    /**
     * loginType is kept in the arguments as well as the field, so a fragment the system
     * recreates keeps its mode.
     */
    public static LoginFragment newInstance(int loginType) {
        LoginFragment fragment = new LoginFragment();
        fragment.loginType = loginType;
        Bundle args = new Bundle();
        args.putInt("loginType", loginType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_login;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(View view) {
        phoneEdit = (EditText) view.findViewById(R.id.user_login_layout_phone_num_et);
        passwordEdit = (EditText) view.findViewById(R.id.user_login_layout_password_et);
        verifyCodeEdit = (EditText) view.findViewById(R.id.et_verificationcode);
        verifyCodeView = (TextView) view.findViewById(R.id.tv_verify);
        // The code label starts grey and turns blue only when validateInput sees a valid phone
        // number in code mode.
        verifyCodeView.setTextColor(getResources().getColor(R.color.split_line));
        loginButton = (Button) view.findViewById(R.id.user_login_layout_btn);
        forgotPasswordLayout = (LinearLayout) view.findViewById(R.id.user_login_layout_forgot_password_tv);
        passwordLayout = (LinearLayout) view.findViewById(R.id.ll_password);
        verifyCodeLayout = (RelativeLayout) view.findViewById(R.id.rl_ver_code);

        // Any other loginType leaves the layout's default visibilities untouched.
        if (loginType == 12) {
            passwordLayout.setVisibility(View.VISIBLE);
            verifyCodeLayout.setVisibility(View.GONE);
            forgotPasswordLayout.setVisibility(View.VISIBLE);
        } else if (loginType == 11) {
            passwordLayout.setVisibility(View.GONE);
            verifyCodeLayout.setVisibility(View.VISIBLE);
            forgotPasswordLayout.setVisibility(View.GONE);
        }

        forgotPasswordLayout.setOnClickListener(this);
        verifyCodeView.setOnClickListener(this);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Passing false suppresses toasts while typing, but in code mode the label colour
                // is still updated.
                boolean editInfoIsValid = validateInput(false);
                loginButton.setEnabled(editInfoIsValid);
            }
        };
        // Starts disabled because no text change has fired yet to run validation.
        loginButton.setEnabled(false);
        loginButton.setOnClickListener(this);


        // One watcher serves all three fields, so any edit rechecks the whole form.
        phoneEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        verifyCodeEdit.addTextChangedListener(textWatcher);

        focusPhoneAndShowKeyboard();
    }

    @Override
    protected void initListeners(View view) {

    }

    @Override
    protected void afterViewsCreated() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getArguments() != null) {
            // Falls back to the value newInstance put in the field when the key is missing.
            loginType = getArguments().getInt("loginType", loginType);
        }
    }

    /**
     * Waits 400 ms, then focuses the phone field and opens the soft keyboard, probably so the
     * view is attached first.
     */
    private void focusPhoneAndShowKeyboard() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                phoneEdit.setFocusableInTouchMode(true);
                phoneEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) phoneEdit.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(phoneEdit, 0);
            }
        }, 400);
    }

    private boolean validateInput(boolean showDialog) {

        String phoneNum = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String verCode = verifyCodeEdit.getText().toString();

        // The password and code are masked in the log; only the phone number is written out.
        LogUtil.debug("fufufu", "phone:" + phoneNum + " password:*** verCode:***");


        // The phone check runs first in every mode; in code mode it also sets the label colour,
        // which lets the TextWatcher recolour it live.
        if (!PhoneNumberValidator.isValid(phoneNum)) {
            if (loginType == 11)
                verifyCodeView.setTextColor(getResources().getColor(R.color.split_line));
            if (showDialog) {
                Toast.makeText(context, R.string.please_input_valid_phone_num, Toast.LENGTH_SHORT).show();
            }
            return false;
        } else if (loginType == 11) {
            verifyCodeView.setTextColor(getResources().getColor(R.color.color_88ABF1));
        }

        if (loginType == 11) {
            // Code mode accepts 4 to 8 characters, so "1234" passes and "123" fails; the password
            // field is not looked at.
            if (TextUtils.isEmpty(verCode) || verCode.length() < 4 || verCode.length() > 8) {
                if (showDialog) {
                    Toast.makeText(context, R.string.please_input_right_ver_code, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        } else if (loginType == 12) {
            // Password mode accepts 4 to 20 characters; the code field is not looked at.
            if (TextUtils.isEmpty(password) || password.length() < 4 || password.length() > 20) {
                if (showDialog) {
                    Toast.makeText(context, R.string.please_input_valid_password, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }
        // For a loginType other than 11 or 12, only the phone number has been checked on reaching
        // here.
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_login_layout_forgot_password_tv:
                MobclickAgent.onEvent(context, "z4_1_3");
                Intent intent = new Intent(context, UserResetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.user_login_layout_btn:
                login();
                MobclickAgent.onEvent(context, "z4_1_1_3");
                break;
            case R.id.tv_verify:
                // Trimmed before it is validated and sent.
                String strPhoneNum = phoneEdit.getText().toString().trim();
                if (!PhoneNumberValidator.isValid(strPhoneNum)) {
                    Toast.makeText(context, getResources().getText(R.string.please_input_valid_phone_num), Toast.LENGTH_LONG).show();
                    return;
                }

                // 120000 ms in 1000 ms ticks; onTick shows the seconds left and onFinish makes the
                // label clickable again.
                VerificationCountDownTimer timeCount = new VerificationCountDownTimer(120000, 1000);

                // The countdown starts before the request is sent, so the label is locked even if
                // sending fails.
                timeCount.start();

                PhoneVerificationRequest verificationRequest = new PhoneVerificationRequest(strPhoneNum, "Send_phone_verification");
                // Task id 18 routes the reply to the verification branch of onTaskRunSuccessful.
                NetTask task = new NetTask(context, verificationRequest, 18);
                task.setCallback(this);
                new Thread(task).start();
            default:
                break;
        }
    }

    private void login() {
        // validateInput(true) shows a toast for the first rule that fails.
        if (!loginInProgress && validateInput(true)) {
            String mobileNum = verifyCodeEdit.getText().toString().trim();

            loginInProgress = true;

            progressDialog = createProgressDialog();
            progressDialog.show();

            LoginRequest engine = null;
            // Code mode sends the phone and code with a named fast-login action; every other
            // loginType uses the phone-and-password constructor.
            if (loginType == 11) {
                engine = new LoginRequest(phoneEdit.getText().toString(), verifyCodeEdit.getText().toString(), "User_fast_login");
            } else {
                engine = new LoginRequest(phoneEdit.getText().toString(), passwordEdit.getText().toString());
            }
            if (engine != null) {
                // Task id 1 matches the login branch of both callbacks, and the runner is kept in
                // taskRunner so the dialog's cancel can reach it.
                taskRunner = new NetTask(context, engine, 1);
                taskRunner.setCallback(this);
                new Thread(taskRunner).start();
                loginInProgress = false;
            }
        }
    }

    private ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(null);
        dialog.setMessage(getString(R.string.login_please_wait));
        // Being cancelable, the dialog can be dismissed with back, which fires the cancel listener
        // below.
        dialog.setCancelable(true);
        dialog.setIndeterminate(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The task is cancelled and its callback cleared, so a late result does not reach
                // this fragment.
                if (taskRunner != null) {
                    taskRunner.cancel();
                    taskRunner.setCallback(null);
                }
            }
        });

        return dialog;
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        switch (taskId) {
            case 1: {
                // Results count only while the dialog is showing; a cancelled dialog no longer
                // shows, so its reply is dropped.
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;

                    LoginParser parser = (LoginParser) engine.getResultData();
                    // A nonzero code, and a success with no user info, both show the server's
                    // message or a generic failure toast when that message is empty.
                    if (parser.getResultCode() != 0) {
                        String error = parser.getErrorMessage();
                        if (TextUtils.isEmpty(error)) {
                            Toast.makeText(context, R.string.login_faild, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        UserInfo userInfo = parser.getUserInfo();
                        if (null == userInfo) {
                            String error = parser.getErrorMessage();
                            if (TextUtils.isEmpty(error)) {
                                Toast.makeText(context, R.string.login_faild, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            UserInfo.saveUserInfo(context, userInfo);
                            PushAliasHelper.applyAlias(context, userInfo);
                            UserCenterFragment.resultFlag = 256;
                            Toast.makeText(context, R.string.login_success, Toast.LENGTH_SHORT).show();

                            MobclickAgent.onEvent(context, "z4_1_1_4");

                            onLoginSuccess();// 登录成功后同步数据
                            // The cast assumes the host is UserLoginActivity; the null check
                            // covers only a detached fragment.
                            UserLoginActivity activity = (UserLoginActivity) getActivity();
                            if (null != activity) {
                                activity.finishWithForwardResult();
                            }

                            // Reports the app_start integral event 2 s later; getActivity() is
                            // read only when the runnable runs.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    IntegralHelper.reportEvent(getActivity(), null, IntegralEvent.app_start);
                                }
                            }, 2000);
                        }
                    }
                }
                break;
            }
            case 18: {
                // The token is stored before the result code is checked; a nonzero code only adds
                // a toast with the server message.
                PhoneVerificationResultData jsonParser = (PhoneVerificationResultData) engine.getResultData();
                if (jsonParser != null) {
                    verifyToken = jsonParser.getVerifyToken();
                    if (jsonParser.getResultCode() != 0) {
                        ToastUtils.showToast(context, jsonParser.getErrorMessage());
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        switch (taskId) {
            case 1:
                // Uses the same dialog check as the success path, so an error after a cancel stays
                // silent.
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                    Toast.makeText(context, R.string.login_faild, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onTaskRunCanceled(int taskId) {

    }

    /**
     * Flags car data for sync, then starts SynDataInfoService and the application's collector.
     */
    private void onLoginSuccess() {
        markCarDataSync(); // 标记车辆数据需要云同步
        Intent intent = new Intent(context,
                SynDataInfoService.class);
        context.startService(intent);

        ((CheyoohApp) getActivity().getApplication()).startCollector();
    }

    private void markCarDataSync() {
        SharedPreferences preferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before onLoginSuccess starts the
        // service.
        preferences.edit().putBoolean("can_sync_car_data", true).commit();
    }


    /**
     * A non-static inner class, so its callbacks can reach the fragment's verifyCodeView and
     * context.
     */
    class VerificationCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public VerificationCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            verifyCodeView.setText(context.getResources().getText(R.string.getverificationcode));
            verifyCodeView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled again on every tick, so the label stays unclickable until onFinish.
            verifyCodeView.setClickable(false);
            // Whole seconds by integer division: 45600 ms left shows "45s", and 119999 ms shows
            // "119s".
            String str = millisUntilFinished / 1000 + "s";
            verifyCodeView.setText(str);
        }
    }
}
