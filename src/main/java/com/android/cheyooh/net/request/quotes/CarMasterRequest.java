/*
 * Requests the car brands (masters) of one list type. The base engine's URL is extended with
 * masterType. The reply is parsed by a CarMasterResponse under the request name car_master.
 */
package com.android.cheyooh.net.request.quotes;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.quotes.CarMasterResponse;

/**
 * Car brands (masters) of a list type.
 */
public class CarMasterRequest extends BaseNetEngine {

    private String masterType;

    public CarMasterRequest(Context context, String masterType) {
        this.masterType = masterType;
        requestMode = 0;
        resultData = new CarMasterResponse(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "car_master";
    }

    @Override
    protected String buildUrl(Context context) {
        // If the base engine gives no URL, the method returns null instead of appending to it.
        String url = super.buildUrl(context);
        if (url == null) {
            return null;
        }
        // masterType is appended raw, so a value holding '&' or '=' would split into extra
        // parameters.
        return url + "&masterType=" + masterType;
    }
}
