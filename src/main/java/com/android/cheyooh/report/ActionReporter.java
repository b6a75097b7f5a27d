/*
 * A thin pass-through to RequestParams: report sends a request by service name, type and
 * parameters, and buildBrandParams builds the parameter map for a brand choice.
 */
package com.android.cheyooh.report;

import android.content.Context;

import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.request.RequestParams;

import java.util.HashMap;

/**
 * Reports a user's choice to the server; the work is RequestParams'.
 */
public class ActionReporter {

    public static void report(Context context, String serviceName, int requestType,
            HashMap<String, String> params, NetTask.NetTaskCallback callback) {
        // All arguments are forwarded unchanged, and calling the callback is left to
        // RequestParams.
        RequestParams.sendRequest(context, serviceName, requestType, params, callback);
    }

    public static HashMap<String, String> buildBrandParams(Context context, String brandId) {
        return RequestParams.buildBrandParams(context, brandId);
    }
}
