/*
 * Keeps one process-wide Toast and reuses it, so a new message replaces the text on screen instead
 * of queuing another toast. Both show methods share the static lastMessage and lastShowTime. A
 * repeated message is shown again only when enough time has passed since lastShowTime, while a
 * different message is always shown at once.
 */
package com.android.cheyooh.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /**
     * The toast is created with the first caller's context and kept. Contexts passed in later
     * calls are not used once it exists.
     */
    protected static Toast toast = null;
    private static String lastMessage;
    private static long lastShowTime = 0;
    private static long currentTime = 0;

    public static void showToast(Context context, String msg) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.show();
            lastShowTime = System.currentTimeMillis();
        } else {
            currentTime = System.currentTimeMillis();
            if (msg.equals(lastMessage)) {
                // The same text is shown again only if the clock has advanced past lastShowTime by
                // more than 0 ms.
                if (currentTime - lastShowTime > 0) {
                    toast.show();
                }
            } else {
                lastMessage = msg;
                toast.setText(msg);
                toast.show();
            }
        }
        lastShowTime = currentTime;
    }

    public static void showToastWithDuration(Context context, String msg, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, duration);
            toast.show();
            lastShowTime = System.currentTimeMillis();
        } else {
            currentTime = System.currentTimeMillis();
            if (msg.equals(lastMessage)) {
                // Here duration is both the Toast length and a gap in milliseconds. For example,
                // with duration 2000, the same text shown 1500 ms earlier is not shown again.
                if (currentTime - lastShowTime > duration) {
                    toast.show();
                }
            } else {
                lastMessage = msg;
                toast.setText(msg);
                toast.show();
            }
        }
        lastShowTime = currentTime;
    }
    
    public static void showToastWithResourceDuration(Context context, int resId, int duration){
        // Resolves the string resource, then follows the same dedup rules as the text-based call.
        String msg = context.getString(resId);
        showToastWithDuration(context, msg, duration);
    }

    public static void showToastResource(Context context, int resId) {
        String msg = context.getString(resId);
        showToast(context, msg);
    }
}
