/*
 * Calls query_integral with only the base URL's parameters and parses the reply into IntegralData.
 * Nothing in this class varies from call to call.
 */
package com.android.cheyooh.net.request.integral;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.integral.IntegralData;

/**
 * The user's points and sign-in state.
 */
public class IntegralRequest extends BaseNetEngine {

    public IntegralRequest() {
        requestMode = 0;
        resultData = new IntegralData(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "query_integral";
    }
}
