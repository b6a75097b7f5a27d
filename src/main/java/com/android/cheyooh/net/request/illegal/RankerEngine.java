/*
 * Requests the illegal_sort ranking for one city, appending cityCode as the city_id parameter of
 * the base URL.
 */
package com.android.cheyooh.net.request.illegal;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.illegal.RankerResult;

/**
 * Ranking of a city's spots by the number of violations recorded there.
 */
public class RankerEngine extends BaseNetEngine {

    private String cityCode;

    public RankerEngine(Context context, String cityCode) {
        this.cityCode = cityCode;
        requestMode = 0;
        resultData = new RankerResult(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "illegal_sort";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        if (url == null) {
            // If the base builder returns null, it is returned unchanged. cityCode is not encoded,
            // so a null code goes out as the text "null".
            return null;
        }
        return url + "&city_id=" + cityCode;
    }
}
