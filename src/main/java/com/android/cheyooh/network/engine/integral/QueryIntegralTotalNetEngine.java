/*
 * Sends the query_integral request and hands its reply to a QueryIntegralTotalResultData created
 * with the same name, so the request and its parser share one name.
 */
package com.android.cheyooh.network.engine.integral;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.network.resultdata.integral.QueryIntegralTotalResultData;

/**
 * The user's total and today's points.
 */
public class QueryIntegralTotalNetEngine extends BaseNetEngine {

    public QueryIntegralTotalNetEngine() {
        requestMode = 0;
        resultData = new QueryIntegralTotalResultData(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "query_integral";
    }
}
