/*
 * Requests the welfare tab's title and link (cp_home_tab). The JSON reply is read by a
 * CarQuotesResponse, whose body.data holds the title and link_url.
 */
package com.android.cheyooh.net.request.welfare;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.car.CarQuotesResponse;

/**
 * Title and link of the home welfare tab's page.
 */
public class WelfareRequest extends BaseNetEngine {

    public WelfareRequest() {
        requestMode = 0;
        // The reply type is shared with the car-quotes tab because both replies have the same
        // title/link shape.
        resultData = new CarQuotesResponse(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "cp_home_tab";
    }
}
