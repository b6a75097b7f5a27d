/*
 * Requests the cp_home_tab3 service with no parameters of its own. The base URL builder alone
 * shapes the address, and the reply fills a CarQuotesResponse.
 */
package com.android.cheyooh.net.request.car;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.car.CarQuotesResponse;

/**
 * Title and link of the car quotes hub's third tab (the price zone).
 */
public class CarQuotesRequest extends BaseNetEngine {

    public CarQuotesRequest() {
        requestMode = 0;
        resultData = new CarQuotesResponse(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "cp_home_tab3";
    }
}
