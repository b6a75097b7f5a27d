// Stand-in for the WeChat open SDK's request base (com.tencent.mm.sdk.modelbase.BaseReq).
// Written from the app's calls.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
    public String openId;

    public abstract int getType();

    /**
     * Always true here; abstract in the WeChat SDK.
     */
    public boolean checkArgs() {
        return true;
    }
}
