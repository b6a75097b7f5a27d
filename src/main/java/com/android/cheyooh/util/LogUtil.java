/*
 * Writes messages to android.util.Log at five levels, each gated by the public flag enabled. The
 * long-named methods forward to the one-letter ones, and log goes to debug level.
 */
package com.android.cheyooh.util;

import android.util.Log;

/**
 * Log helper; the code calls it under several names.
 */
public class LogUtil {

    /**
     * Public and mutable, so setting it false anywhere silences every level at once, including
     * warnings and errors.
     */
    public static boolean enabled = true;

    public static void v(String tag, String msg) {
        if (enabled) {
            // String.valueOf prints a null message as "null" instead of passing null on to Log.
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
