// Stand-in for the iFlytek auto-update SDK's listener (com.iflytek.autoupdate.IFlytekUpdateListener).
// Written from the app's calls.
package com.iflytek.autoupdate;

public interface IFlytekUpdateListener {

    /** errCode 0 means the check went through. */
    void onResult(int errCode, UpdateInfo updateInfo);
}
