// Stand-in for the WeChat open SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory). There is
// no WeChat app here: by default it is not installed, so nothing can be paid. Only a test's own
// call, installForTests(errCode), puts a WeChat in place that answers every pay request with that
// code (0 paid, -1 failed, -2 cancelled). Written from the app's calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    private static boolean installed;
    private static int payErrCode = -2;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiStandIn(context, appId);
    }

    /**
     * checkSignature is ignored here; the WeChat SDK uses it to verify the installed WeChat's
     * signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiStandIn(context, appId);
    }

    /** For tests only: WeChat is installed and answers each pay request with errCode. */
    public static synchronized void installForTests(int errCode) {
        installed = true;
        payErrCode = errCode;
    }

    /** For tests only: back to no WeChat installed. */
    public static synchronized void uninstallForTests() {
        installed = false;
        payErrCode = -2;
    }

    static synchronized boolean isInstalled() {
        return installed;
    }

    static synchronized int payAnswer() {
        return payErrCode;
    }
}
