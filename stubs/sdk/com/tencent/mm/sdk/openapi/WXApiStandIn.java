// Part of the stand-in for the WeChat open SDK: the IWXAPI that WXAPIFactory hands out. With no
// WeChat installed every request is refused. With the test WeChat of WXAPIFactory.installForTests,
// a pay request is answered the way WeChat answers: it starts the app's
// "<package>.wxapi.WXPayEntryActivity" with the response, which handleIntent then reads.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

class WXApiStandIn implements IWXAPI {

    private static final String TAG = "IWXAPI";
    private static final String ENTRY = ".wxapi.WXPayEntryActivity";

    static final String EXTRA_COMMAND_TYPE = "wxapi_command_type";
    static final String EXTRA_ERR_CODE = "wxapi_err_code";
    static final String EXTRA_ERR_STR = "wxapi_err_str";
    static final String EXTRA_TRANSACTION = "wxapi_transaction";
    static final String EXTRA_PREPAY_ID = "wxapi_prepay_id";
    static final String EXTRA_EXT_DATA = "wxapi_ext_data";

    /** Version the test WeChat reports; 0 when none is installed. */
    private static final int SUPPORTED_API = 0x22000001;

    private final Context context;
    private String appId;

    WXApiStandIn(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return WXAPIFactory.isInstalled();
    }

    /**
     * Does nothing here; the WeChat SDK tells WeChat the app is no longer registered.
     */
    @Override
    public void unregisterApp() {
    }

    @Override
    public boolean isWXAppInstalled() {
        return WXAPIFactory.isInstalled();
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return WXAPIFactory.isInstalled();
    }

    @Override
    public int getWXAppSupportAPI() {
        return WXAPIFactory.isInstalled() ? SUPPORTED_API : 0;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || !req.checkArgs() || !WXAPIFactory.isInstalled()) {
            Log.d(TAG, "request refused (WeChat not installed or arguments missing), app " + appId);
            return false;
        }
        // Non-pay requests are refused here, where the WeChat SDK would hand them to WeChat.
        if (req.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return false;
        }
        final ComponentName entry = findPayEntry();
        if (entry == null) {
            Log.d(TAG, "no " + ENTRY + " to answer to");
            return false;
        }
        PayReq pay = (PayReq) req;
        int errCode = WXAPIFactory.payAnswer();
        final Intent answer = new Intent();
        answer.setComponent(entry);
        answer.putExtra(EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
        answer.putExtra(EXTRA_ERR_CODE, errCode);
        answer.putExtra(EXTRA_ERR_STR, errCode == 0 ? "" : "not paid");
        answer.putExtra(EXTRA_TRANSACTION, pay.transaction);
        answer.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
        answer.putExtra(EXTRA_EXT_DATA, pay.extData);
        if (!(context instanceof Activity)) {
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.startActivity(answer);
            }
        });
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)) {
            return false;
        }
        int type = intent.getIntExtra(EXTRA_COMMAND_TYPE, 0);
        // Only pay answers are read here; the WeChat SDK's handleIntent also gives other answer
        // types, such as login or share, to onResp, and requests from WeChat to onReq.
        if (type != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
        resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
        handler.onResp(resp);
        return true;
    }

    /**
     * WeChat answers to "<package>.wxapi.WXPayEntryActivity". When the build's package differs from
     * the one the entry class was written for (a flavour package), the app's declared activity of
     * that name is taken.
     */
    private ComponentName findPayEntry() {
        String pkg = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            ActivityInfo found = null;
            if (info.activities != null) {
                for (ActivityInfo a : info.activities) {
                    if ((pkg + ENTRY).equals(a.name)) {
                        return new ComponentName(pkg, a.name);
                    }
                    if (found == null && a.name != null && a.name.endsWith(ENTRY)) {
                        found = a;
                    }
                }
            }
            return found == null ? null : new ComponentName(pkg, found.name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
