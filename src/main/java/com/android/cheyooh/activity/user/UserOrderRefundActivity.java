/*
 * Sends a refund request for one paid mall order together with a typed reason, and shows that
 * order's product name and total price. A submit click checks the reason, opens a progress dialog
 * and starts one mall_order_refund request. Each of the three task callbacks closes that dialog. A
 * zero result code ends the screen with RESULT_OK. Any other code shows the server's message, or a
 * generic failure text, and leaves the form open for another try.
 */
package com.android.cheyooh.activity.user;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.pay.OrderPayModel;
import com.android.cheyooh.R;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Asks the refund of a paid mall order (extra order_pay_model) with a reason
 * (m=mall_order_refund); RESULT_OK once the server took it.
 */
public class UserOrderRefundActivity extends BaseActivity implements View.OnClickListener,
        NetTask.NetTaskCallback, TitleBarLayout.TitleBarListener {

    /**
     * Read once from the intent. When it is absent, the name and price stay as the layout has them
     * and submit does nothing.
     */
    private OrderPayModel order;
    private EditText reasonEdit;
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_order_refund;
    }

    @Override
    protected void initData() {
        order = (OrderPayModel) getIntent().getSerializableExtra("order_pay_model");
    }

    @Override
    protected void initView() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.mall_order_action_refund);
        titleBar.setTitleBarListener(this);
        if (order != null) {
            ((TextView) findViewById(R.id.user_order_refund_name)).setText(order.getProduceName());
            ((TextView) findViewById(R.id.user_order_refund_money)).setText(
                    getString(R.string.user_order_refund_money, String.format("%.2f", order.getTotalPrice())));
        }
        reasonEdit = (EditText) findViewById(R.id.user_order_refund_reason);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.user_order_refund_submit).setOnClickListener(this);
    }

    @Override
    protected void refreshOnResume() {
    }

    @Override
    public void onClick(View v) {
        // Clicks are also ignored when there is no order, because the request needs its id.
        if (v.getId() != R.id.user_order_refund_submit || order == null) {
            return;
        }
        // The reason is trimmed, so one made only of spaces counts as empty and shows the hint
        // instead of sending.
        String reason = reasonEdit.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            Toast.makeText(this, R.string.user_order_refund_reason_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        String params;
        try {
            // The reason is URL-encoded because it is appended straight into the parameter string.
            // "too big & late" becomes "too+big+%26+late", so its & cannot start a new parameter.
            params = "&orderId=" + order.getOrderId() + "&reason=" + URLEncoder.encode(reason, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch, which sends the
            // reason unencoded, is a fallback only.
            params = "&orderId=" + order.getOrderId() + "&reason=" + reason;
        }
        progressDialog = ProgressDialog.show(this, null, getString(R.string.submit_request_please_wait));
        // Task id 0 is the only one this screen starts, so the callbacks never look at taskId.
        startTask(new BaseNetEngine("mall_order_refund", params), 0);
    }

    private void dismissProgress() {
        // The field is cleared after dismissing, so a second call, such as a cancel after an
        // error, does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        dismissProgress();
        BaseResultData result = engine.getResultData();
        // Only 0 counts as success. The caller receives RESULT_OK only on this path and gets the
        // default result otherwise.
        if (result.getResultCode() == 0) {
            Toast.makeText(this, R.string.submit_success, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } else {
            String msg = result.getErrorMessage();
            // A server message is preferred. A null or empty one falls back to the generic failure
            // string.
            Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.submit_fail) : msg,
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
