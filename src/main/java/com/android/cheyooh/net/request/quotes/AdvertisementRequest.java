/*
 * Requests the banner ads of the car brand page under the request name car_master_ad. The reply is
 * parsed into an AdvertisementResponse built for the same name.
 */
package com.android.cheyooh.net.request.quotes;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.quotes.AdvertisementResponse;

/**
 * Banner ads of the car brand page.
 */
public class AdvertisementRequest extends BaseNetEngine {

    public AdvertisementRequest(Context context) {
        requestMode = 0;
        // getRequestName only returns a constant, so calling it from the constructor is harmless
        // here.
        resultData = new AdvertisementResponse(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "car_master_ad";
    }
}
