/*
 * The parser lives in resultData: setParser and getParser expose it, and request wraps that same
 * object in a BaseResponse once execute succeeds.
 */
package com.android.cheyooh.net.protocol;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.result.BaseResultData;

/**
 * A request of the older protocol stack: a BaseNetEngine whose reply is read by the parser set on
 * it and handed back wrapped in a {@link BaseResponse}.
 */
public abstract class BaseRequest extends BaseNetEngine {

    public void setParser(BaseResultData parser) {
        this.resultData = parser;
    }

    public BaseResultData getParser() {
        return resultData;
    }

    /** Runs the request; returns the reply, or null when it failed or was cancelled. */
    public BaseResponse request(Context context) {
        // With no parser there is no call at all, because execute is not run.
        if (resultData == null || !execute(context)) {
            return null;
        }
        return new BaseResponse(resultData);
    }
}
