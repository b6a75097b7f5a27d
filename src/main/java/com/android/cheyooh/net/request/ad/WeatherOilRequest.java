/*
 * Fetches weather and oil data under "weatherandoil_v3" into a WeatherResponse, adding the city as
 * s_city to the inherited URL. setParams lets callers attach extra query text.
 */
package com.android.cheyooh.net.request.ad;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.params.RequestParams;
import com.android.cheyooh.net.response.ad.WeatherResponse;

public class WeatherOilRequest extends BaseNetEngine {

    private String city = null;

    public WeatherOilRequest(String city) {
        requestMode = 0;
        resultData = new WeatherResponse();
        this.city = city;
    }

    public void setParams(RequestParams params) {
        // Stores the params' query string in the inherited extraParams, or clears it when params
        // is null.
        this.extraParams = params == null ? null : params.toQueryString();
    }

    @Override
    protected String getRequestName() {
        return "weatherandoil_v3";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        if (url == null) {
            return null;
        }
        if (url.indexOf("?") > 0) {
            url += "&s_city=" + city;
        } else {
            url += "?s_city=" + city;
        }
        return url;
    }

}
