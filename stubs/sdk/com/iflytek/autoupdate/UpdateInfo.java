// Stand-in for the iFlytek auto-update SDK's answer (com.iflytek.autoupdate.UpdateInfo).
// Written from the app's calls.
package com.iflytek.autoupdate;

public class UpdateInfo {

    private final UpdateType updateType;

    public UpdateInfo(UpdateType updateType) {
        this.updateType = updateType;
    }

    public UpdateType getUpdateType() {
        return updateType;
    }
}
