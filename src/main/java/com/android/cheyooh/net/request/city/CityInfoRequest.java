/*
 * Asks the weatherandoil_v3 service for one city's weather and oil prices, appending cityId as the
 * s_city parameter of the base URL.
 */
package com.android.cheyooh.net.request.city;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.weather.WeatherOilResultData;

/**
 * Weather and oil prices of a city.
 */
public class CityInfoRequest extends BaseNetEngine {

    private String cityId;

    public CityInfoRequest(String cityId) {
        this.cityId = cityId;
        requestMode = 0;
        // Unlike the other result objects here, WeatherOilResultData is built without the request
        // name.
        resultData = new WeatherOilResultData();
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
        return url + "&s_city=" + cityId;
    }
}
