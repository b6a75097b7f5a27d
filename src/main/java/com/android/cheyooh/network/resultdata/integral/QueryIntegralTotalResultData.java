/*
 * Adds nothing to IntegralData; it gives the query_integral reply its own type and passes the
 * request name through.
 */
package com.android.cheyooh.network.resultdata.integral;

import com.android.cheyooh.net.response.integral.IntegralData;

/** Total and today's points: the reply {@link IntegralData} reads. */
public class QueryIntegralTotalResultData extends IntegralData {

    public QueryIntegralTotalResultData(String method) {
        super(method);
    }
}
