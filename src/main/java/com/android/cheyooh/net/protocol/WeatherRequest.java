/*
 * Adds s_city to the base URL; unlike OrderDetailRequest it sets no parser itself, so one such as
 * WeatherParser is set with setParser before request.
 */
package com.android.cheyooh.net.protocol;

import android.content.Context;

/** Weather and oil prices of a city ({@code weatherandoil_v3}, {@code s_city}). */
public class WeatherRequest extends BaseRequest {

    private final String cityId;

    public WeatherRequest(String cityId) {
        requestMode = 0;
        this.cityId = cityId;
    }

    @Override
    protected String getRequestName() {
        return "weatherandoil_v3";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // A null base URL stays null.
        if (url == null) {
            return null;
        }
        return appendParam(url, "s_city", cityId);
    }
}
