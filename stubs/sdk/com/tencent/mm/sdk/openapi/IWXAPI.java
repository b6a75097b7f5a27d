// Stand-in for the WeChat open SDK's API (com.tencent.mm.sdk.openapi.IWXAPI). Written from the
// app's calls.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    void unregisterApp();

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    int getWXAppSupportAPI();

    /** Hands the request to WeChat; false if WeChat could not take it. */
    boolean sendReq(BaseReq req);

    /** Reads a WeChat answer out of the intent; false if the intent holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
