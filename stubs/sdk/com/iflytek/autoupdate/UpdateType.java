// Stand-in for the iFlytek auto-update SDK's update type (com.iflytek.autoupdate.UpdateType).
// Written from the app's calls; the stand-in only ever answers NoNeed.
package com.iflytek.autoupdate;

public enum UpdateType {
    NoNeed
}
