/*
 * Shows an order handed over in the launching intent, asks the server for an already bound phone
 * number, and then takes either that number or a newly entered phone with an SMS verification code
 * before submitting the order. Every network call is a NetTask run on a new thread that reports
 * back through the NetTaskCallback methods, which tell the calls apart by task id: 17 fetches the
 * bound phone, 16 requests a verification code and 18 submits the order. The bound-phone reply
 * decides whether the input layout or the bound-number layout is visible, and submitOrder reads
 * that visibility to choose where the phone comes from. A Timer together with messageHandler runs
 * the resend countdown on the verification button.
 */
package com.android.cheyooh.activity.pay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.Models.pay.OrderPayModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.f.b.xmlresult.OrderInfoResultData;
import com.android.cheyooh.f.b.xmlresult.PhoneResultData;
import com.android.cheyooh.f.b.xmlresult.PhoneVerifyResultData;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.order.CybPhoneVerificationRequest;
import com.android.cheyooh.net.request.order.MallBindingReceivePhoneRequest;
import com.android.cheyooh.net.request.order.MallReceivePhoneRequest;
import com.android.cheyooh.net.request.order.ProductPayInfoRequest;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.StringUtils;
import com.android.cheyooh.util.VerifyCodeList;
import com.android.cheyooh.view.CommentEditText;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class PaySubmitOrderActivity extends BaseActivity implements View.OnClickListener, NetTask.NetTaskCallback,
        TitleBarLayout.TitleBarListener {

    TextView productNameView, unitPriceView, orderNumView,
            totalPriceView, payPriceView, bindingPhoneView, redirectLoginView;
    LinearLayout inputInfoLayout, userInfoLayout;
    Button verifyCodeButton, submitButton;
    ProgressDialog loadingDialog;
    CommentEditText phoneEdit, verifyCodeEdit;
    /**
     * Created on the first successful task 16 reply and then filled with every returned code;
     * while it is null or empty, the code field gets no icon and submitting through the input
     * layout is refused.
     */
    VerifyCodeList captchaChecker;
    /**
     * Filled from the task 17 reply; submitOrder takes its phone only while the bound-number
     * layout is visible.
     */
    PhoneResultData bindingInfo;
    OrderPayModel orderPayModel;
    /**
     * A new Timer is created on every verification request, and the handler cancels whichever one
     * this field refers to at that moment.
     */
    Timer countdownTimer;
    private String submitOrderTag = "mall_submit_order";
    public static int submitRequestCode = 0x88;
    /**
     * The timer thread lowers this once per second, and the handler sets it back to 60 when the
     * countdown ends.
     */
    int countdownSeconds = 60;
    /**
     * Timer ticks run on a background thread, so they post messages here and the button is only
     * touched on the thread that created this handler.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Sent when countdownSeconds reaches 0: the timer stops, the counter is reset for
                // the next request and the button is enabled again with its normal background.
                case 1:
                    countdownTimer.cancel();
                    countdownSeconds = 60;
                    verifyCodeButton.setBackgroundResource(R.drawable.pay_get_verifycode_selector);
                    verifyCodeButton.setText(getString(R.string.reload_verifycode));
                    verifyCodeButton.setEnabled(true);
                    break;
                case 0:
                    // The count shown has already been lowered, so the first tick displays 59.
                    verifyCodeButton.setText(getString(R.string.reload_verifycode_wait, countdownSeconds));
                    break;
            }
        }
    };

    @Override
    protected void initData() {
        // The back-flag check comes first, but finish() does not stop this method, so the model is
        // still read afterwards.
        finishIfRequested(getIntent());
        // A missing or wrongly typed extra is swallowed and leaves orderPayModel null, and
        // refreshOnResume then finishes the screen.
        try {
            orderPayModel = (OrderPayModel) getIntent().getSerializableExtra("submit_pay_model");
        } catch (Exception e) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payorder;
    }

    @Override
    protected void initView() {
        productNameView = (TextView) findViewById(R.id.order_name);
        unitPriceView = (TextView) findViewById(R.id.order_unitprice);
        orderNumView = (TextView) findViewById(R.id.order_num);
        totalPriceView = (TextView) findViewById(R.id.order_total_price);
        payPriceView = (TextView) findViewById(R.id.order_pay_price);
        inputInfoLayout = (LinearLayout) findViewById(R.id.order_input_info_layout);
        userInfoLayout = (LinearLayout) findViewById(R.id.order_user_info_layout);
        redirectLoginView = (TextView)findViewById(R.id.redirect_login);
        verifyCodeButton = (Button) findViewById(R.id.order_get_verifycode);
        submitButton = (Button) findViewById(R.id.order_submit);
        phoneEdit = (CommentEditText) findViewById(R.id.order_phone);
        verifyCodeEdit = (CommentEditText) findViewById(R.id.order_verifycode);
        bindingPhoneView = (TextView) findViewById(R.id.order_binding_phone);

        // Only the code button, the change link and the submit button react to clicks; the other
        // views only show data.
        findViewById(R.id.order_get_verifycode).setOnClickListener(this);
        findViewById(R.id.order_binding_phone_change).setOnClickListener(this);
        submitButton.setOnClickListener(this);

        bindListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent, so another screen can close
        // this one by delivering an intent that carries the back flag.
        setIntent(intent);
        finishIfRequested(intent);
    }

    private void finishIfRequested(final Intent intent) {
        try {
            // With -1 as the default, a missing extra never closes the screen; only the value 0
            // does.
            if (intent.getIntExtra("pay_request_back", -1) == 0) {
                finish();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void initListener() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleBarListener(this);
    }
    
    /**
     * A null or empty phone switches to the input layout. Otherwise the bound number is shown
     * masked: "13812345678" becomes "138" + "****" + "5678", that is the first three characters
     * followed by everything from index 7.
     */
    private void updateBindingPhone(String bindingPhone) {
        if (TextUtils.isEmpty(bindingPhone)) {
            // A logged-in user gets the change text on a non-clickable view instead of the login
            // link, and the phone field is prefilled with the login name when it is all digits.
            if(UserInfo.isLogin(context)) {
                redirectLoginView.setText(R.string.pay_binding_phone_change);
                redirectLoginView.setClickable(false);
                String logName = UserInfo.getUserLogInName(context);
                if(isNumeric(logName)) phoneEdit.setText(logName);
            } else {
                showLoginLink();
            }
            inputInfoLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
        } else {
            bindingPhoneView.setText(bindingPhone.substring(0, 3) + "****" + bindingPhone.substring(7));
            userInfoLayout.setVisibility(View.VISIBLE);
            inputInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void refreshOnResume() {
        // Each resume fills the order texts again and asks again for the bound phone; the total
        // and the amount to pay both come from getTotalPrice.
        if (orderPayModel != null) {
            productNameView.setText(orderPayModel.getProduceName());
            unitPriceView.setText(getString(R.string.pay_order_price, "" + orderPayModel.getUnitPrice()));
            orderNumView.setText(getString(R.string.pay_order_num, "" + orderPayModel.getCount()));
            totalPriceView.setText(getString(R.string.pay_order_price, "" + orderPayModel.getTotalPrice()));
            payPriceView.setText(getString(R.string.pay_order_price, "" + orderPayModel.getTotalPrice()));
        } else finish();

        requestPayInfo();
        // Submitting stays disabled until task 17 ends, either in onTaskRunSuccessful or in
        // onTaskRunError, so the layout is already chosen when the user can submit.
        submitButton.setEnabled(false);
    }

    private void requestPayInfo() {
        MallReceivePhoneRequest request = new MallReceivePhoneRequest();
        // Id 17 routes the reply to the bound-phone branch of the callbacks.
        NetTask task = new NetTask(this, request, 17);
        task.setCallback(this);
        new Thread(task).start();
    }

    private void bindListeners() {
        // Losing focus runs each field's check, so its icon updates when the user moves on to
        // another field.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkPhoneInput();
                }
            }
        });

        verifyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkVerifyCodeInput();
                }
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = phoneEdit.getText().toString();
                // The check runs on every keystroke. An empty or invalid phone also clears the
                // code field, so a code typed earlier never stays next to a phone that fails the
                // check.
                if (TextUtils.isEmpty(phone) || !StringUtils.isPhoneNumber(phone)) {
                    ActivityUtil.setDrawableAt(PaySubmitOrderActivity.this, phoneEdit, R.drawable.ic_check_ok, 4);
                    verifyCodeEdit.setText("");
                } else {
                    ActivityUtil.setDrawableAt(PaySubmitOrderActivity.this, phoneEdit, R.drawable.ic_check_ok, 2);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same test as checkVerifyCodeInput but with no result; no icon is drawn until at
                // least one code has been received.
                if (captchaChecker != null && captchaChecker.hasCodes()) {
                    // check the verify code
                    String code = verifyCodeEdit.getText().toString().trim();
                    String phone = phoneEdit.getText().toString().trim();
                    // The current phone is passed to containsCode together with the code, so
                    // editing the phone changes what is matched.
                    if (TextUtils.isEmpty(code) || !captchaChecker.containsCode(phone, code)) {
                        ActivityUtil.setDrawableAt(PaySubmitOrderActivity.this, verifyCodeEdit, R.drawable.ic_check_ok, 4);
                    } else {
                        ActivityUtil.setDrawableAt(PaySubmitOrderActivity.this, verifyCodeEdit, R.drawable.ic_check_ok, 2);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.order_get_verifycode:
                requestVerifyCode();
                break;
            case R.id.order_binding_phone_change:
                // Passing null moves from the masked bound number to the input layout, where a
                // different phone can be entered.
                updateBindingPhone(null);
                break;
            case R.id.order_submit:
                submitOrder();
                break;
        }
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine netEngine) {
        switch (taskId) {
            case 17:
                // Submitting is enabled again whatever the reply holds, and the bound phone it
                // returns picks the layout.
                submitButton.setEnabled(true);
                bindingInfo = (PhoneResultData) netEngine.getResultData();
                updateBindingPhone(bindingInfo.getPhone());
                break;
            case 16:
                PhoneVerifyResultData verifyCodeInfo = (PhoneVerifyResultData) netEngine.getResultData();
                if (verifyCodeInfo != null) {
                    // Each successful reply adds its code to the same list instead of replacing
                    // the earlier ones.
                    if (captchaChecker == null) captchaChecker = new VerifyCodeList();
                    LogUtil.log("httpPost getSuccess", verifyCodeInfo.getVerifyCode() + "||" + verifyCodeInfo.getMessage());
                    captchaChecker.addCode(verifyCodeInfo.getVerifyCode());
                    LogUtil.log("VerifyCode", verifyCodeInfo.getVerifyCode().getPhone());
                }
                break;
            // Closes the progress dialog and opens the payment screen with the returned order
            // info; when there is no order info the user stays here with no message.
            case 18: {
                dismissLoading();
                OrderInfoResultData orderInfoResultData = (OrderInfoResultData) netEngine.getResultData();
                OrderInfoModel orderInfoModel = orderInfoResultData.getOrderInfo();
                if (orderInfoModel != null) {
                    Intent payIntent = new Intent(context, PayOrderActiveActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(PayOrderActiveActivity.SUBMIT_ORDER_INFO_KEY, orderInfoModel);
                    payIntent.putExtras(bundle);
                    startActivity(payIntent);
                }
                break;
            }
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        // A failed bound-phone lookup falls back to manual entry, and a failed submit only closes
        // the dialog. Errors for task 16 are not handled, so the countdown keeps running.
        if (taskId == 17) {
            submitButton.setEnabled(true);
            updateBindingPhone(null);
        } else if (taskId == 18) {
            dismissLoading();
        }
    }

    private void requestVerifyCode() {
        String phone = phoneEdit.getText().toString().trim();
        // Only emptiness and a length of 11 are checked here; the isPhoneNumber check belongs to
        // the field watchers and to submitOrder.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            Toast.makeText(context, getString(R.string.pay_input_phonenum_error), Toast.LENGTH_SHORT).show();
            return;
        }

        countdownTimer = new Timer();
        // The task first runs at once and then every 1000 ms. The first run takes 60 to 59, and
        // the sixtieth run reaches 0 and sends message 1. The button stays disabled until then.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownSeconds--;
                if (countdownSeconds > 0) {
                    messageHandler.sendEmptyMessage(0);
                } else {
                    messageHandler.sendEmptyMessage(1);

                }
            }
        }, 0, 1000);
        verifyCodeButton.setEnabled(false);
        verifyCodeButton.setBackgroundResource(R.drawable.pay_get_verifycode_press);

        CybPhoneVerificationRequest request = new CybPhoneVerificationRequest(phone);
        // Id 16 sends the reply to the branch that stores the received code.
        NetTask task = new NetTask(context, request, 16);
        task.setCallback(this);
        new Thread(task).start();
    }
    
    /**
     * Makes the text from character 8 to its end a clickable span in color_11499c that opens the
     * login screen for a result with request code 119. LinkMovementMethod is needed for the span
     * to receive clicks.
     */
    private void showLoginLink() {
        redirectLoginView.setText(getString(R.string.redirect_login));
        redirectLoginView.setClickable(true);
        String url = redirectLoginView.getText().toString();
        SpannableString ss = new SpannableString(url);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_11499c));
            }
            
            @Override
            public void onClick(View widget) {
                Intent login = new Intent(context, UserLoginActivity.class);
                login.putExtra("forward", 3);
                startActivityForResult(login, 119);
            }
        }, 8, url.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        redirectLoginView.setText(ss);
        redirectLoginView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Uses the same test as the phone watcher, but returns the result so submitOrder can act on
     * it.
     */
    private boolean checkPhoneInput() {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone) || !StringUtils.isPhoneNumber(phone)) {
            ActivityUtil.setDrawableAt(PaySubmitOrderActivity.this, phoneEdit, R.drawable.ic_check_ok, 4);
            return false;
        } else {
            ActivityUtil.setDrawableAt(PaySubmitOrderActivity.this, phoneEdit, R.drawable.ic_check_ok, 2);
            return true;
        }
    }

    private boolean checkVerifyCodeInput() {
        // Returns false without changing the icon while no code has been received.
        if (captchaChecker == null || !captchaChecker.hasCodes()) return false;

        String code = verifyCodeEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code) || !captchaChecker.containsCode(phone, code)) {
            ActivityUtil.setDrawableAt(PaySubmitOrderActivity.this, verifyCodeEdit, R.drawable.ic_check_ok, 4);
            return false;
        } else {
            ActivityUtil.setDrawableAt(PaySubmitOrderActivity.this, verifyCodeEdit, R.drawable.ic_check_ok, 2);
            return true;
        }
    }

    /**
     * The visible layout decides where the phone comes from. The input layout needs at least one
     * received code, a valid phone and a matching code; the bound layout takes the phone from
     * bindingInfo.
     */
    private void submitOrder() {
        String phone = "";
        if (inputInfoLayout.getVisibility() == View.VISIBLE) {
            // This check comes before the field checks, so a user who never asked for a code gets
            // a prompt about that specific step.
            if (captchaChecker == null || captchaChecker.size() <= 0) {
                Toast.makeText(context, getString(R.string.pay_input_phonenum_check), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!checkPhoneInput()) {
                Toast.makeText(context, getString(R.string.pay_input_phonenum_error), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!checkVerifyCodeInput()) {
                Toast.makeText(context, getString(R.string.pay_input_verifycode_error), Toast.LENGTH_SHORT).show();
                return;
            }
            phone = phoneEdit.getText().toString().trim();
        }

        if (userInfoLayout.getVisibility() == View.VISIBLE && bindingInfo != null) {
            phone = bindingInfo.getPhone();
        }

        // Last guard: unless the phone has exactly 11 characters and a model exists, nothing is
        // sent and no message is shown.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11 && orderPayModel != null) {
            // The buyer is the login id when the user is logged in and the phone otherwise; the
            // verify phone is always the phone.
            if (UserInfo.isLogin(context)) orderPayModel.setBuyer(UserInfo.getUserLogInId(context));
            else orderPayModel.setBuyer(phone);
            orderPayModel.setVerifyPhone(phone);
            showLoading(getString(R.string.pay_submit_loading_wait));
            ProductPayInfoRequest request = new ProductPayInfoRequest(submitOrderTag, orderPayModel);
            NetTask task = new NetTask(context, request, 18);
            task.setCallback(this);
            new Thread(task).start();

            // binding phone number
            MallBindingReceivePhoneRequest bindingRequest = new MallBindingReceivePhoneRequest(phone);
            // Id 0 with no callback: this request runs alongside the order request, and its result
            // never reaches this screen.
            NetTask bindingTask = new NetTask(context, bindingRequest, 0);
            new Thread(bindingTask).start();
        }
    }

    private void showLoading(String message) {
        // One dialog is created on first use and reused; a null message falls back to the default
        // loading text.
        if (loadingDialog == null) loadingDialog = new ProgressDialog(context);
        if (message == null) loadingDialog.setMessage(getString(R.string.loading_wait));
        else loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    private void dismissLoading() {
        // Cancels only a showing dialog, so a callback that arrives after the dialog is already
        // closed does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.cancel();
    }

    @Override
    public void onBackClick() {
        // Back closes the screen; the other title bar callbacks do nothing.
        finish();
    }

    @Override
    public void onNaviItemClick(int position) {
    }

    @Override
    public void onActionClick() {
    }

    @Override
    public void onCloseClick() {
    }

    private boolean isNumeric(String str) {
        // With matches() the whole string must be digits, so an empty string also returns true.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }
}
