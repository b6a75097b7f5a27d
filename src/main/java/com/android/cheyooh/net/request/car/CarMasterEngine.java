/*
 * Lists brands from the car_master service under the given brandId, which is appended to the base
 * URL as given.
 */
package com.android.cheyooh.net.request.car;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.result.car.CarMasterResult;

/**
 * Car brands under a brand ("-1" for the top level).
 */
public class CarMasterEngine extends BaseNetEngine {

    private String brandId;

    public CarMasterEngine(String brandId) {
        this.brandId = brandId;
        requestMode = 0;
        resultData = new CarMasterResult(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "car_master";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // A null base URL is returned as is. brandId is not encoded, so a null id is sent as the
        // text "null".
        if (url == null) {
            return null;
        }
        return url + "&brandId=" + brandId;
    }
}
