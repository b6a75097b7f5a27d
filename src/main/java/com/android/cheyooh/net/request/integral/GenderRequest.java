/*
 * Calls the user_detailInfo service with no parameters of its own and parses the reply into
 * GenderData, so only the base URL builder shapes the request.
 */
package com.android.cheyooh.net.request.integral;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.integral.GenderData;

/**
 * The logged-in user's gender, read off the user's details.
 */
public class GenderRequest extends BaseNetEngine {

    public GenderRequest() {
        requestMode = 0;
        resultData = new GenderData(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "user_detailInfo";
    }
}
