// Stand-in for the iFlytek auto-update SDK (com.iflytek.autoupdate.IFlytekUpdate). No update
// service is reached here: every check answers, on the main thread, that no update is needed.
// Written from the app's calls.
package com.iflytek.autoupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class IFlytekUpdate {

    private static final String TAG = "IFlytekUpdate";

    private static IFlytekUpdate instance;

    private final Map<String, String> parameters = new HashMap<String, String>();
    private boolean debugMode;

    private IFlytekUpdate() {
    }

    public static synchronized IFlytekUpdate getInstance(Context context) {
        if (instance == null) {
            instance = new IFlytekUpdate();
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Parameters only show in the debug log here; the iFlytek SDK reads them to shape how it
     * checks and which update UI it shows.
     */
    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void autoUpdate(Context context, final IFlytekUpdateListener listener) {
        if (debugMode) {
            Log.d(TAG, "autoUpdate " + parameters);
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(0, new UpdateInfo(UpdateType.NoNeed));
            }
        });
    }

    /** There is never an update to show; the call is logged. */
    public void showUpdateInfo(Context context, UpdateInfo info) {
        Log.d(TAG, "showUpdateInfo " + (info == null ? null : info.getUpdateType()));
    }
}
