/*
 * Each call sends one add-points request on a new thread through NetTask and SignTask, then reads
 * the SignResponse; error code 0 means the event was counted. On success it may set the
 * IntegralUpdate flag in PrefUtil and then calls the optional callback's onSuccess. Any other
 * reply, a request error or a cancellation reaches onFailure instead. reportEvent and the
 * three-argument addIntegral are the same call, with the flag on and no callback.
 */
package com.android.cheyooh.util;

import android.content.Context;

import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.integral.SignTask;
import com.android.cheyooh.net.response.integral.SignResponse;
import com.android.cheyooh.net.task.NetTask;

/**
 * Reports the events that earn the user points (m=add_integral). After a reported event the
 * points shown in the user centre are read again (PrefUtil "IntegralUpdate").
 */
public class IntegralHelper {

    private static final String TAG = "IntegralHelper";

    /** Told whether the server counted the event. */
    public interface IntegralCallback {
        void onSuccess();

        void onFailure();
    }

    /** Reports event; param is sent along when not empty. */
    public static void reportEvent(Context context, String param, IntegralEvent event) {
        addIntegral(context, param, event, null);
    }

    public static void addIntegral(Context context, String param, IntegralEvent event) {
        addIntegral(context, param, event, null);
    }

    public static void addIntegral(Context context, String param, IntegralEvent event,
            IntegralCallback callback) {
        // markUpdate true: a counted event sets IntegralUpdate, so the shown points are read
        // again.
        send(context, param, event, true, callback);
    }

    /** Reports event without marking the user's points to be read again. */
    public static void addIntegralWithoutSYNC(Context context, String param, IntegralEvent event) {
        send(context, param, event, false, null);
    }

    private static void send(Context context, String param, final IntegralEvent event,
            final boolean markUpdate, final IntegralCallback callback) {
        // A null context or event drops the report silently, and the callback is not called
        // either.
        if (context == null || event == null) {
            return;
        }
        // Only the application context is captured by the task and its callback, so a running
        // request keeps no Activity alive.
        final Context appContext = context.getApplicationContext();
        NetTask task = new NetTask(appContext, new SignTask(event, param), 0);
        task.setCallback(new NetTask.NetTaskCallback() {
            @Override
            public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
                SignResponse response = (SignResponse) engine.getResultData();
                // A null result and a non-zero error code both count as not added.
                if (response != null && response.getErrorCode() == 0) {
                    LogUtil.d(TAG, "integral added: " + event);
                    if (markUpdate) {
                        // The flag is written before the callback runs, so a callback that reads
                        // PrefUtil already sees it.
                        PrefUtil.setIntegralUpdate(appContext, true);
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    LogUtil.d(TAG, "integral not added: " + event);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onTaskRunError(int taskId) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onTaskRunCanceled(int taskId) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
        // The request runs on its own thread, so this method returns at once and the result
        // arrives later through the callbacks above.
        new Thread(task).start();
    }
}
