/*
 * Shares a single process-wide, thread-safe map from long keys to strings through a public static
 * field.
 */
package com.android.cheyooh.util;

import android.annotation.SuppressLint;

import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("NewApi")
public class LongKeyCache {
    public static ConcurrentHashMap<Long, String> cache = new ConcurrentHashMap<Long, String>();
}
