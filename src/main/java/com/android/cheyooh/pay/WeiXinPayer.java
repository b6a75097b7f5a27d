/*
 * Turns a WeiXinOrder into a PayReq and sends it through the WeChat SDK for the activity it was
 * given. pay first checks the order, then registers the app id and checks that WeChat is installed
 * and supports the API before sending. Each failure shows a toast and returns false. The result of
 * the payment itself does not come through this return value.
 */
package com.android.cheyooh.pay;

import android.app.Activity;
import android.widget.Toast;

import com.android.cheyooh.util.LogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Hands a WeChat pay order to WeChat. The extra info comes back in the answer WeChat gives to
 * wxapi.WXPayEntryActivity, which reports the result.
 */
public class WeiXinPayer {

    private static final String TAG = "WeiXinPayer";

    /** The package field WeChat asks of an app pay request. */
    private static final String PACKAGE_VALUE = "Sign=WXPay";

    private Activity activity;

    public WeiXinPayer(Activity activity) {
        this.activity = activity;
    }

    /**
     * @return true when WeChat took the request
     */
    public boolean pay(WeiXinOrder order, String extraInfo) {
        if (order == null) {
            Toast.makeText(activity, "订单信息有误，请稍后再试", Toast.LENGTH_SHORT).show();
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, order.getAppId());
        // Registration with the order's app id comes before any check or send, so every order must
        // carry that id.
        api.registerApp(order.getAppId());
        // Both an installed WeChat and API support are required; if either is missing, the payment
        // stops with a toast.
        if (!api.isWXAppInstalled() || !api.isWXAppSupportAPI()) {
            Toast.makeText(activity, "请先安装最新版微信", Toast.LENGTH_SHORT).show();
            return false;
        }
        PayReq req = new PayReq();
        req.appId = order.getAppId();
        req.partnerId = order.getPartnerId();
        req.prepayId = order.getPrepayId();
        req.nonceStr = order.getNonceStr();
        req.timeStamp = order.getTimeStamp();
        req.packageValue = PACKAGE_VALUE;
        req.sign = order.getSign();
        req.extData = extraInfo;
        // sendReq only tells whether the request was handed over. A false result is logged, shown
        // as a toast and returned to the caller.
        boolean sent = api.sendReq(req);
        if (!sent) {
            LogUtil.w(TAG, "WeChat refused the pay request");
            Toast.makeText(activity, "微信支付启动失败", Toast.LENGTH_SHORT).show();
        }
        return sent;
    }
}
