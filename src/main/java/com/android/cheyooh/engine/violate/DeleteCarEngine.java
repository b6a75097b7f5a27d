/*
 * Deletes a saved car by appending its UTF-8 encoded id to the base URL through appendParam. The
 * reply is parsed as a StatusResponse.
 */
package com.android.cheyooh.engine.violate;

import android.content.Context;

import com.android.cheyooh.net.response.StatusResponse;
import com.android.cheyooh.net.request.BaseNetEngine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeleteCarEngine extends BaseNetEngine {

    private String carId;

    public DeleteCarEngine(String carId) {
        this.carId = carId;

        // This literal matches the value of getRequestName, so both have to change together.
        this.resultData = new StatusResponse("home_delete_car");
    }

    @Override
    protected String getRequestName() {
        return "home_delete_car";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // Only UnsupportedEncodingException is caught, so a null carId makes URLEncoder.encode
        // throw out of buildUrl. If encoding fails, the base URL is returned without the id.
        try {
            url = appendParam(url, "", URLEncoder.encode(carId, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }
}
