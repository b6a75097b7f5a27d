/*
 * Runs an Alipay payment for one order and turns the SDK's reply into a numeric state. pay saves
 * the order id and callback in fields, runs the blocking PayTask on a new thread, then returns to
 * the UI thread to call handleResult. handleResult parses the semicolon-separated reply, maps
 * resultStatus to a state, uploads that state to the server unless the user cancelled, and then
 * hands it to the callback.
 */
package com.android.cheyooh.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.pay.api.PayStateTask;
import com.android.cheyooh.util.LogUtil;

/**
 * 支付处理
 */
public class AlipayPayer {
    private Activity activity;

    /**
     * Receives payment outcomes: onPayFinished gets the order id and a state of 1, 2, 3 or 4 as
     * chosen in handleResult, and onPayMessage gets a server code with its message.
     */
    public interface PayCallback {
        void onPayFinished(String orderId, int result);
        void onPayMessage(int result, String message);
    }

    /**
     * The callback and orderId are overwritten by each pay call, so one instance tracks only the
     * latest payment.
     */
    private PayCallback callback;

    private String orderId;

    public AlipayPayer(Activity ctx) {
        activity = ctx;
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void pay(final String orderInfo, final String orderId, final PayCallback callback) {
        // These fields are read later on the UI thread by handleResult and showResult, so they
        // must be set before the payment thread starts.
        this.orderId = orderId;
        this.callback = callback;

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the payment screen finishes, so it runs off the main
                // thread; the toast and callback in handleResult need the UI thread, so the result
                // is posted back with runOnUiThread.
                String result = new PayTask(activity).pay(orderInfo);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(result);
                    }
                });
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Maps "9000" to 1, "8000" to 3 and "6001" to 4, and anything else to 2, including a null
     * status left by a reply that could not be parsed. For example,
     * "resultStatus={6001};memo={x};result={}" gives 4, so nothing is uploaded but the callback
     * still receives 4.
     */
    public void handleResult(String result) {
        LogUtil.info("msg", "" + result);
        AlipayResult payResult = new AlipayResult(result);
        String resultStatus = payResult.resultStatus;
        // 判断resultStatus 为9000则代表支付成功
        int state = 2;
        if (TextUtils.equals(resultStatus, "9000")) {
            state = 1;
        } else if (TextUtils.equals(resultStatus, "8000")) {
            state = 3;
        } else if (TextUtils.equals(resultStatus, "6001")) {
            // 支付取消，订单状态不变
            state = 4;
        }

        if (state != 4) {
            reportResult(orderId, state);
        }
        showResult(state, payResult.memo);
    }

    /**
     * Without a callback nothing happens here, not even the toast; the memo is shown only for
     * state 2 and only when it is non-empty.
     */
    private void showResult(int result, String msg) {
        if (callback != null) {
            callback.onPayFinished(orderId, result);
            if (result == 2 && !TextUtils.isEmpty(msg)) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The upload runs on its own thread with request code 0 and no callback, so its outcome is not
     * observed here.
     */
    private void reportResult(String orderId, int status) {
        PayStateTask task = new PayStateTask(
                PayStateTask.UPLOAD_PAY_STATE, orderId, status);
        NetTask netTask = new NetTask(activity, task, 0);
        new Thread(netTask).start();
    }

    /**
     * Holds the values parsed from a string shaped like
     * resultStatus={...};memo={...};result={...}. An exception while parsing is printed, and any
     * field not yet filled stays null; a null input string ends this way.
     */
    static class AlipayResult {
        /**
         * 9000 交易成功 8000正在处理中 6001  用户中途取消
         */
        String resultStatus;
        String memo;
        String result;

        public AlipayResult(String resultString) {
            try {
                // Each segment is expected to hold one key={value} pair, so a value that contains
                // ';' is split across segments.
                String[] resultParams = resultString.split(";");
                for (String resultParam : resultParams) {
                    if (resultParam.startsWith("resultStatus")) {
                        resultStatus = extractValue(resultParam, "resultStatus");
                    }
                    if (resultParam.startsWith("result")) {
                        result = extractValue(resultParam, "result");
                    }
                    if (resultParam.startsWith("memo")) {
                        memo = extractValue(resultParam, "memo");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={"
                    + memo + "};result={" + result + "}";
        }

        /**
         * Takes the text after "key={" up to the last '}' in the segment. For example, "memo={ok}"
         * with key "memo" gives "ok".
         */
        private String extractValue(String resultParam, String key) {
            final String mark = "={";
            String prefix = key + mark;
            int head = resultParam.indexOf(prefix);
            return resultParam.substring(head + prefix.length(), resultParam.lastIndexOf("}"));
        }

    }
}
