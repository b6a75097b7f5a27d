/*
 * Keeps one timestamp in private prefs so the app can check whether a day has passed since the
 * last address fetch. saveUpdateTime restarts that day from the current time.
 */
package com.android.cheyooh.Models;

import android.content.Context;

/**
 * When the server address configuration was last fetched; it is fetched again once a day.
 */
public class UrlConfigInfo {

    private static final String PREFS = "url_config";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long MAX_AGE = 24 * 60 * 60 * 1000L;

    public static boolean shouldUrlConfigUpdate(Context context) {
        long last = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("update_time", 0);
        // A missing entry reads as 0, so the first check is always true. If the clock is moved
        // back, the age is negative and the result is false.
        return System.currentTimeMillis() - last > MAX_AGE;
    }

    public static void saveUpdateTime(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong("update_time", System.currentTimeMillis()).commit();
    }
}
