/*
 * Supplies the current Unix time in seconds, dropping the milliseconds by integer division.
 */
package com.android.cheyooh.util;

public class TimeUtil {

    /** The current time in whole seconds since 1970 (UTC). */
    public static long nowInSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
