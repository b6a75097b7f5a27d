/*
 * Adds nothing to ApiResult; it only gives the duiba_url reply its own type.
 */
package com.android.cheyooh.network.resultdata.integral;

import com.android.cheyooh.net.response.integral.ApiResult;

/** The points mall login link: the reply {@link ApiResult} reads. */
public class DuibaUrlResultData extends ApiResult {

    public DuibaUrlResultData(String method) {
        super(method);
    }
}
