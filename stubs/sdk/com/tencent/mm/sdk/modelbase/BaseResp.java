// Stand-in for the WeChat open SDK's response base (com.tencent.mm.sdk.modelbase.BaseResp).
// Written from the app's calls.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /**
     * Only three of WeChat's ErrCode values exist here.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    /** 0 done, -1 failed, -2 cancelled by the user. */
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();

    public boolean checkArgs() {
        return true;
    }
}
