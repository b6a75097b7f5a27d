/*
 * Collects refund bank details for an agency order and submits them on a background NetTask. The
 * order id arrives as an intent extra; the bank comes from BanksDialog and the province and city
 * from BankAddressDialog through the selector callbacks, which fill the fields that submit checks
 * later. submit validates, shows a progress dialog and starts the task, and the task callbacks
 * dismiss that dialog and report the outcome. On result code 0 the screen returns RESULT_OK to its
 * caller; onDestroy detaches and cancels any running task.
 */
package com.android.cheyooh.activity.violate;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.violate.AgecncyRefundModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.engine.violate.RefundEngine;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.view.dialog.BankAddressDialog;
import com.android.cheyooh.view.dialog.BanksDialog;

/**
 * 代办订单申请退款：填写开户银行、开户地、卡号与户名，提交 refund 请求；
 * 成功后返回 RESULT_OK 与订单号。
 */
public class RefundActivity extends BaseActivity implements View.OnClickListener, NetTask.NetTaskCallback,
        BanksDialog.IBankSelectorListener, BankAddressDialog.ICitySelectorListener {

    /**
     * The same key reads the order id from the launching intent and carries it back in the result
     * intent.
     */
    public static final String EXTRA_ORDER_ID = "refund_order_id";

    private String orderId;
    private TextView bankText;
    private TextView addressText;
    private EditText cardEdit;
    private EditText nameEdit;
    private Button submitButton;
    /**
     * Set only by onCitySelect; submit stops while either this or city is empty, so the address
     * text alone never reaches the request.
     */
    private String province;
    private String city;
    /**
     * Kept so that onDestroy can detach its callback and cancel it.
     */
    private NetTask task;
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund;
    }

    @Override
    protected void initData() {
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
    }

    @Override
    protected void initView() {
        bankText = (TextView) findViewById(R.id.refund_bank);
        addressText = (TextView) findViewById(R.id.refund_bank_address);
        cardEdit = (EditText) findViewById(R.id.refund_card_number);
        nameEdit = (EditText) findViewById(R.id.refund_name);
        submitButton = (Button) findViewById(R.id.refund_submit);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_go_back).setOnClickListener(this);
        bankText.setOnClickListener(this);
        addressText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void refreshOnResume() {
    }

    /** 银行卡号 12 至 25 位数字（可含空格） */
    public static boolean isCardNumberValid(String card) {
        // Spaces are stripped before matching, so "6222 0200 1234 5678" (16 digits) passes, while
        // 11 digits or any letter fails; null returns false instead of throwing.
        return card != null && card.replace(" ", "").matches("\\d{12,25}");
    }

    @Override
    public void onClick(View v) {
        // All four clickable views share this listener and are told apart by view id.
        int id = v.getId();
        if (id == R.id.iv_go_back) {
            finish();
        } else if (id == R.id.refund_bank) {
            BanksDialog dialog = new BanksDialog(this);
            dialog.setBankSelectorListener(this);
            dialog.show();
        } else if (id == R.id.refund_bank_address) {
            BankAddressDialog dialog = new BankAddressDialog(this);
            dialog.setCitySelectorListener(this);
            dialog.show();
        } else if (id == R.id.refund_submit) {
            submit();
        }
    }

    private void submit() {
        String bank = bankText.getText().toString().trim();
        // Spaces are removed rather than only trimmed, so the number sent is the bare digit string
        // that isCardNumberValid accepted.
        String card = cardEdit.getText().toString().replace(" ", "");
        String name = nameEdit.getText().toString().trim();
        // Checks run in a fixed order (order id, bank, address, card, name); only the first
        // failing one is toasted and nothing is sent.
        if (TextUtils.isEmpty(orderId)) {
            Toast.makeText(this, R.string.refund_no_order, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(bank)) {
            Toast.makeText(this, R.string.refund_choose_bank, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            Toast.makeText(this, R.string.refund_choose_address, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isCardNumberValid(card)) {
            Toast.makeText(this, R.string.refund_card_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.refund_input_name, Toast.LENGTH_SHORT).show();
            return;
        }
        AgecncyRefundModel model = new AgecncyRefundModel();
        model.setOrderId(orderId);
        model.setProvince(province);
        model.setCity(city);
        model.setBankName(bank);
        model.setCardNumber(card);
        model.setName(name);
        // Indeterminate and not cancelable, so the back key cannot dismiss it and the submit
        // button stays covered while the request runs; every task callback dismisses it.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.refund_submitting), true, false);
        task = new NetTask(this, new RefundEngine(model), 1);
        task.setCallback(this);
        // The request runs off the UI thread, and its outcome arrives through the NetTaskCallback
        // methods below.
        new Thread(task).start();
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        dismissProgress();
        BaseResultData result = engine.getResultData();
        // Only result code 0 counts as success; a null result or any other code falls to the
        // failure toast, which prefers the server's message when it is non-empty.
        if (result != null && result.getResultCode() == 0) {
            Toast.makeText(this, R.string.refund_success, Toast.LENGTH_SHORT).show();
            Intent data = new Intent();
            data.putExtra(EXTRA_ORDER_ID, orderId);
            // 订单中心据此刷新已支付列表，而不是当作支付完成处理
            data.putExtra(AgencyOrderDetailActivity.EXTRA_ORDER_STATE, AgencyOrderDetailActivity.REQUEST_REFUND);
            // The caller receives RESULT_OK together with the order id and the refund state
            // extras.
            setResult(RESULT_OK, data);
            finish();
        } else {
            String msg = result == null ? null : result.getMessage();
            Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.refund_fail) : msg,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        dismissProgress();
        // A network error always shows the generic failure text, since no server message is
        // available here.
        Toast.makeText(this, R.string.refund_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
        // A canceled task only closes the dialog, without a toast.
        dismissProgress();
    }

    private void dismissProgress() {
        // progressDialog is still null until the first submit, and the dialog may already be gone,
        // so both are checked before dismissing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBankSelect(String bank) {
        bankText.setText(bank);
    }

    @Override
    public void onBankSelectCancel() {
    }

    @Override
    public void onCitySelect(String province, String city) {
        this.province = province;
        this.city = city;
        // The label joins province and city with a space, for example "Guangdong Shenzhen"; the
        // request uses the separate fields, not this text.
        addressText.setText(province + " " + city);
    }

    @Override
    public void onCitySelectCancel() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is cleared before cancel so that no late result reaches the views of the
        // destroyed activity.
        if (task != null) {
            task.setCallback(null);
            task.cancel();
        }
    }
}
