/*
 * Asks the car_details service about one car series. It appends carId to the URL the base builder
 * produces and passes the caller's pageEnter through the getPageEnter hook.
 */
package com.android.cheyooh.net.request.car;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.car.CarDetailResponse;

/**
 * Details of a car series with its styles by year.
 */
public class CarDetailRequest extends BaseNetEngine {

    private String carId;
    private String pageEnter;

    public CarDetailRequest(String carId, String pageEnter) {
        this.carId = carId;
        this.pageEnter = pageEnter;
        requestMode = 0;
        resultData = new CarDetailResponse(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "car_details";
    }

    @Override
    protected String getPageEnter() {
        return pageEnter;
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // A null base URL is returned as null, so no half-built address comes out. carId is
        // appended as given, without URL encoding.
        if (url == null) {
            return null;
        }
        return url + "&carId=" + carId;
    }
}
