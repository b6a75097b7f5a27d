/*
 * Asks the server for an order's payment parameters and then launches the matching payment SDK.
 * Both request methods show a progress dialog and run an OrderInfoTask with request code 0 on a
 * new thread, with this object as the task callback. onTaskRunSuccessful then receives the parsed
 * OrderPayInfo, and handleOrderPayInfo starts WeiXinPayer for pay type 2 or AlipayPayer for pay
 * type 1. The callback from setCallback is read only when the reply is handled, and it reaches
 * only the Alipay path and the 1001 message. The payBy methods start a payment directly when the
 * caller already holds the order data.
 */
package com.android.cheyooh.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.pay.api.OrderInfoTask;
import com.android.cheyooh.pay.api.OrderPayInfo;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.view.dialog.CustomProgressDialog;

/**
 * 支付处理类
 */
public class OrderPayHandler implements NetTask.NetTaskCallback {
    private Activity activity;

    private OrderPayInfo orderPayInfo;

    private AlipayPayer.PayCallback callback;

    /**
     * Created on the first showProgress call and reused afterwards, so one dialog serves all
     * requests made through this handler.
     */
    private ProgressDialog progressDialog;

    public OrderPayHandler(Activity ctx) {
        this.activity = ctx;
    }

    public void setCallback(AlipayPayer.PayCallback callback) {
        this.callback = callback;
    }

    /**
     * 请求下单接口与启动支付（带卡号）
     */
    public void requestPayOrderWithCard(int orderIdType, String orderValue, int payType, String cardNo) {
        // Unlike requestPayOrder, this passes a card number, which OrderInfoTask adds to the POST
        // body only when it is non-empty.
        showProgress(null, "正在请求服务器进行支付");
        OrderInfoTask task = new OrderInfoTask(orderIdType, orderValue, payType, cardNo);
        NetTask netTask = new NetTask(activity, task, 0);
        netTask.setCallback(this);
        new Thread(netTask).start();
    }

    /**
     * 请求下单接口与启动支付
     */
    public void requestPayOrder(int orderIdType, String orderValue, int payType) {
        showProgress(null, "正在请求服务器进行支付");
        OrderInfoTask task = new OrderInfoTask(orderIdType, orderValue, payType);
        NetTask netTask = new NetTask(activity, task, 0);
        netTask.setCallback(this);
        new Thread(netTask).start();
    }

    @Override
    public void onTaskRunSuccessful(int requestCode, BaseNetEngine netEngine) {
        // Code 0 is the order info request started above. Code 1 is only logged. The dialog is
        // dismissed after handleOrderPayInfo returns, so it stays visible while the payer is being
        // started.
        if (requestCode == 0) {
            orderPayInfo = (OrderPayInfo) netEngine.getResultData();
            LogUtil.info("OrderPayHandler", " orderPayInfoRestult = " + orderPayInfo);
            handleOrderPayInfo(orderPayInfo);
            dismissProgress();
        }  else if (requestCode == 1) { // 上报支付状态
            LogUtil.info("OrderPayHandler", "upload pay state OK ");
        }
    }

    /**
     * Unlike handleOrderPayInfo, this skips the server request and pays with the given pay info
     * right away, using the current callback.
     */
    public void payByAlipay(final String orderId, final String payInfo) {
        AlipayPayer alipayPayer = new AlipayPayer(activity);
        alipayPayer.pay(payInfo, orderId, callback);
    }

    /**
     * The extra info is a comma-joined string; for example, order "A1" with type 3 gives
     * "mall_pay,A1,3".
     */
    public void payByWeixin(String OrderId, WeiXinOrder order, int orderType) {
        WeiXinPayer weixinPayer = new WeiXinPayer(activity);
        String extraInfo = "mall_pay"
                + "," + OrderId + "," + orderType;
        weixinPayer.pay(order, extraInfo);
    }

    public void payByWeixinWithType(String OrderId, WeiXinOrder order, int orderType, String payType) {
        WeiXinPayer weixinPayer = new WeiXinPayer(activity);
        // Same layout as payByWeixin, except that the caller supplies the leading field instead of
        // "mall_pay".
        String extraInfo = payType
                + "," + OrderId + "," + orderType;
        weixinPayer.pay(order, extraInfo);
    }

    public void payByWeixinWithTag(String OrderId, WeiXinOrder order, String tag, String payType) {
        WeiXinPayer weixinPayer = new WeiXinPayer(activity);
        // The field order differs from the other Weixin methods: the tag comes first, then the
        // order id, then payType last.
        String extraInfo = tag
                + "," + OrderId + "," + payType;
        weixinPayer.pay(order, extraInfo);
    }

    /**
     * A payment starts only when the code is 0 and payInfo is non-empty; this also holds for
     * Weixin, which itself uses getWeiXinOrder. Pay types other than 1 and 2 do nothing. Any other
     * code, or a null result, shows a network error toast.
     */
    private void handleOrderPayInfo(OrderPayInfo orderPayInfo) {
        if (orderPayInfo != null) {
            if (orderPayInfo.getCode() == 0 && !TextUtils.isEmpty(orderPayInfo.getPayInfo())) {
                int payType = orderPayInfo.getPayType();
                if (2 == payType) {
                    WeiXinPayer weixinPayer = new WeiXinPayer(activity);
                    // The Weixin extra info here is "agency," followed by the pay order id, for
                    // example "agency,A1".
                    String extraInfo = "agency" + "," + orderPayInfo.getPayOrderId();
                    weixinPayer.pay(orderPayInfo.getWeiXinOrder(), extraInfo);
                } else if (payType == 1) {
                    AlipayPayer alipayPayer = new AlipayPayer(activity);
                    alipayPayer.pay(orderPayInfo.getPayInfo(), orderPayInfo.getPayOrderId(), callback);
                }
            } else if (orderPayInfo.getCode() ==1001) {
                Toast.makeText(activity, "请稍候, 订单支付确认中…", Toast.LENGTH_SHORT).show();
                // Code 1001 means payment is being confirmed; the callback is notified if set.
                if (callback != null) {
                    callback.onPayMessage(orderPayInfo.getCode(), orderPayInfo.getMessage());
                }
            } else {
                Toast.makeText(activity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskRunError(int requestCode) {
        // Errors and cancellations both close the dialog, but only an error shows a toast.
        dismissProgress();
        Toast.makeText(activity, "请求服务器失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskRunCanceled(int requestCode) {
        dismissProgress();
    }

    /**
     * Only the first call uses title and message; later calls show the existing dialog again
     * without changing its text.
     */
    private void showProgress(CharSequence title, CharSequence message) {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.
                    showProgress(activity, title, message,
                                 false, false);
        } else {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
