// Stand-in for the Baidu mobile statistics SDK (com.baidu.mobstat.StatService). There is no
// statistics service here: page starts and ends are written to the log. Written from the app's calls.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

    private static final String TAG = "StatService";

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + (context == null ? "null" : context.getClass().getName()));
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + (context == null ? "null" : context.getClass().getName()));
    }
}
