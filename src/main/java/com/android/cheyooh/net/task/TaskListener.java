package com.android.cheyooh.net.task;

import com.android.cheyooh.net.protocol.BaseResponse;

/**
 * Results of a {@link NetworkTask}, delivered on the main thread.
 */
public interface TaskListener {

    void onTaskResult(int reqId, BaseResponse response);

    void onError(int reqId);

    void onCancelled(int reqId);
}
