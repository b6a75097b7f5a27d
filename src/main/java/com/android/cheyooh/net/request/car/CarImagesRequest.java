/*
 * Fetches the pictures of one car series from the car_images service by adding carId to the base
 * URL.
 */
package com.android.cheyooh.net.request.car;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.car.CarImagesResponse;

/**
 * Pictures of a car series.
 */
public class CarImagesRequest extends BaseNetEngine {

    private String carId;

    public CarImagesRequest(String carId) {
        this.carId = carId;
        requestMode = 0;
        resultData = new CarImagesResponse(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "car_images";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // If the base builder returns null, that null is kept instead of being appended to. carId
        // is added as given.
        if (url == null) {
            return null;
        }
        return url + "&carId=" + carId;
    }
}
