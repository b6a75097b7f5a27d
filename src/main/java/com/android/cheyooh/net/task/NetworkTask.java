/*
 * Runs one request on whatever thread executes it and always posts exactly one outcome to the main
 * thread: cancelled, error or result. Before requesting, it makes sure the device is registered,
 * registering it inline through AutoRegisterTask if needed, and a failure there leaves the reply
 * null. cancel may arrive from any thread. The volatile flag is checked before the request and
 * again when delivering, and the request itself is told to cancel.
 */
package com.android.cheyooh.net.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.net.protocol.BaseRequest;
import com.android.cheyooh.net.protocol.BaseResponse;
import com.android.cheyooh.util.LogUtil;

/**
 * Runnable of the older protocol stack: registers the device first when needed, runs the request
 * and hands its reply to the {@link TaskListener} on the main thread.
 */
public class NetworkTask implements Runnable {

    private static final String TAG = "NetworkTask";

    /**
     * One handler on the main looper, shared by all tasks and created when the class loads.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context context;
    private BaseRequest request;
    private int reqId;
    private TaskListener listener;
    private volatile boolean cancelled = false;

    public NetworkTask(Context context, BaseRequest request, int reqId) {
        this.context = context;
        this.request = request;
        this.reqId = reqId;
    }

    public void setTaskListener(TaskListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void run() {
        BaseResponse response = null;
        if (cancelled) {
            // A task cancelled before it starts still posts, so the listener receives onCancelled.
            deliver(null);
            return;
        }
        if (context != null && request != null) {
            // Auto-registration runs only when hasRegister is false. A missing context or request
            // skips straight to delivery with null, which the listener sees as an error.
            if (UserInfo.hasRegister(context) || AutoRegisterTask.getInstance().autoRegister(context)) {
                response = request.request(context);
            } else {
                LogUtil.d(TAG, "auto reg failed..");
            }
        }
        deliver(response);
    }

    private void deliver(final BaseResponse response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, so one set after run still works if it
                // is set before the main thread handles the post. With no listener the outcome is
                // dropped.
                if (listener == null) {
                    return;
                }
                // Cancellation takes precedence over a reply that has already arrived.
                if (cancelled) {
                    listener.onCancelled(reqId);
                } else if (response == null) {
                    listener.onError(reqId);
                } else {
                    listener.onTaskResult(reqId, response);
                }
            }
        });
    }
}
