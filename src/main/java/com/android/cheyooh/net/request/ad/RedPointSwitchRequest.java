/*
 * Request for the fixed action "bottom_red_point_switch", parsed into a RedPointResponse of that
 * name, with no URL parameters of its own.
 */
package com.android.cheyooh.net.request.ad;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.ad.RedPointResponse;

public class RedPointSwitchRequest extends BaseNetEngine {

    public RedPointSwitchRequest() {
        requestMode = 0;
        resultData = new RedPointResponse(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "bottom_red_point_switch";
    }
}
