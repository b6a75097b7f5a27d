/*
 * Shows one wallet card passed in through the launch Intent and, for cards still open, lets the
 * user redeem it onto a phone number. refreshOnResume picks the layout from the card state:
 * expired cards hide the recharge area and offer only a closing dialog, used cards show the phone
 * and use time instead of the input, and others keep the input. Submitting validates the number,
 * shows a progress dialog and runs a UseCardRequest on a new thread. The NetTask callbacks close
 * the dialog and, on success, reveal a tip and set RESULT_OK for the caller.
 */
package com.android.cheyooh.activity.exchange;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.wallet.WalletCardModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.request.card.UseCardRequest;
import com.android.cheyooh.result.card.CardRechargeResult;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.PhoneNumberValidator;
import com.android.cheyooh.util.StringUtils;
import com.android.cheyooh.view.dialog.CustomProgressDialog;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

public class ExChangePageActivity extends BaseActivity implements View.OnClickListener, NetTask.NetTaskCallback, TitleBarLayout.TitleBarListener {

    View rechargeLayout;
    ViewStub tipViewStub;
    /*
     * 充值号码、使用时间布局
     */
    View cardNoLayout, validityLayout;
    /*
     * 输入布局
     */
    View inputLayout;
    /*
     * 输入框
     */
    EditText rechargeNumberEdit;

    /*
     * name、卡号、卡状态、领取手机、使用时间
     */
    TextView nameText, cardNoText, stateText, phoneText, useDateText;

    WalletCardModel cardModel; // 传入的卡信息

    private ProgressDialog progressDialog;

    /**
     * Starts the screen for a result so the caller learns of a successful recharge; the extra key
     * must match the one read in initData.
     */
    public static void launch(Activity activity, int requestCode, WalletCardModel cardModel) {
        Intent intent = new Intent(activity, ExChangePageActivity.class);
        intent.putExtra("WalletCardModel", cardModel);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_exchange;
    }

    @Override
    protected void initData() {
        // Null if the screen was launched without the extra, in which case refreshOnResume leaves
        // the views untouched.
        cardModel = (WalletCardModel) getIntent().getSerializableExtra("WalletCardModel");
    }

    @Override
    protected void initView() {
        rechargeLayout = findViewById(R.id.rl_recharge);
        cardNoLayout = findViewById(R.id.view_exchange_czhm);
        validityLayout = findViewById(R.id.view_exchange_sysj);
        inputLayout = findViewById(R.id.rl_input);
        rechargeNumberEdit = (EditText) findViewById(R.id.et_recharge_number);
        nameText = (TextView) findViewById(R.id.tv_exchange_name);
        cardNoText = (TextView) findViewById(R.id.tv_exchange_cardno);
        stateText = (TextView) findViewById(R.id.tv_exchange_state);
        phoneText = (TextView) findViewById(R.id.tv_exchange_phone);
        useDateText = (TextView) findViewById(R.id.tv_exchange_usedate);
        findViewById(R.id.btn_recharge).setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.recharge);
        titleBar.setTitleBarListener(this);
    }

    @Override
    protected void refreshOnResume() {
        if (cardModel != null) {
            int cardState = cardModel.getCardState();
            nameText.setText(cardModel.getCardName());
            cardNoText.setText(cardModel.getCardNo());
            // Indexes 0, 2 and 3 are read below, so the array resource needs at least four
            // entries.
            String[] state_name = context.getResources().getStringArray(R.array.state_name);
            // State 4 is treated as expired: the recharge area is hidden, and confirming the
            // dialog closes the screen.
            if (cardState == 4) {
                rechargeLayout.setVisibility(View.GONE);
                stateText.setText(state_name[3]);
                stateText.setTextColor(getResources().getColor(R.color.card_grey));
                new AlertDialog.Builder(this).setMessage(R.string.card_expired).setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ExChangePageActivity.this.finish();
                    }
                }).show();

            } else if (cardState == 3) {
                // State 3 shows who used the card and when, in place of the input.
                stateText.setText(state_name[2]);
                inputLayout.setVisibility(View.GONE);
                cardNoLayout.setVisibility(View.VISIBLE);
                validityLayout.setVisibility(View.VISIBLE);
                phoneText.setText(cardModel.getPhoneNo());
                useDateText.setText(cardModel.getUseTime());
                stateText.setTextColor(getResources().getColor(R.color.card_blue));

            } else {
                // Any other state keeps the input visible and is labelled with the first state
                // name.
                stateText.setText(state_name[0]);
                stateText.setTextColor(getResources().getColor(R.color.card_orange));
            }
            nameText.setText(cardModel.getCardName());
            cardNoText.setText(cardModel.getCardNo());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_recharge) {
            hideKeyboard(this);
            String phoneNumber = rechargeNumberEdit.getText().toString().trim();
            // Empty or invalid numbers stop here with a toast, before any dialog or request.
            if (StringUtils.isEmpty(phoneNumber) || PhoneNumberValidator.isValid(phoneNumber) == false) {
                Toast.makeText(ExChangePageActivity.this, getResources().getText(R.string.please_input_valid_phone_num), Toast.LENGTH_LONG).show();
                return;
            }
            // The dialog stays up until one of the NetTask callbacks closes it.
            showProgressDialog(null, getString(R.string.submit_out_infoing));
            UseCardRequest request = new UseCardRequest(phoneNumber, cardModel.getCardNo());
            // Task id 0; the callbacks here do not check the id, since this is the only task this
            // screen starts.
            NetTask task = new NetTask(this, request, 0);
            task.setCallback(this);
            new Thread(task).start();
        }

    }

    /**
     * 展示等待对话框
     * 
     * @param title 标题
     * @param message 消息
     */
    private void showProgressDialog(CharSequence title, CharSequence message) {
        // 创建对象
        if (progressDialog == null) {
            // Built once and reused, so later submissions show the same dialog again.
            progressDialog = CustomProgressDialog.showProgress(this, title, message, false, true);
        } else {
            progressDialog.show();
        }
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine netEngine) {
        progressDialog.dismiss();
        progressDialog.cancel();
        CardRechargeResult rechageCardResult = (CardRechargeResult) netEngine.getResultData();
        // A result code of 0 means the card was applied; any other code shows the server's message
        // and leaves the form for another try.
        if (rechageCardResult.getResultCode() == 0) {
            tipViewStub = (ViewStub) findViewById(R.id.user_exchange_tip);
            // A ViewStub can be inflated only once, because inflating replaces it in the view
            // tree.
            tipViewStub.inflate();
            rechargeLayout.setVisibility(View.GONE);
            // UserWalletCardActivity reloads its card list only when it gets RESULT_OK from this
            // screen.
            setResult(Activity.RESULT_OK);
        } else {
            Toast.makeText(this, rechageCardResult.getResultMessage(), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onTaskRunError(int taskId) {
        // A network failure leaves the form as it was, so the user can submit again.
        progressDialog.cancel();
        Toast.makeText(this, "出现异常，请稍后充值", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
        progressDialog.cancel();
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onActionClick() {

    }

    @Override
    public void onNaviItemClick(int index) {

    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Finishing directly returns RESULT_OK only if a recharge succeeded, otherwise the default
        // cancelled result.
        finish();
    }

    /**
     * 隐藏键盘
     * 
     * @param context
     */
    public static void hideKeyboard(Context context) {
        // The context must be an Activity because it is cast to read the focused view; with no
        // focused view, nothing is hidden.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && ((Activity) context).getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
