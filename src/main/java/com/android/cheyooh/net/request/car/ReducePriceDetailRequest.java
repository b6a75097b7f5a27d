/*
 * Queries the car_reduce_price_info service for one series. seriesId is appended to the base URL,
 * and the caller's pageEnter reaches the base class through the getPageEnter override.
 */
package com.android.cheyooh.net.request.car;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.car.ReducePriceDetailResponse;

/**
 * Price cuts of a car series at the dealers.
 */
public class ReducePriceDetailRequest extends BaseNetEngine {

    private String seriesId;
    private String pageEnter;

    public ReducePriceDetailRequest(String seriesId, String pageEnter) {
        this.seriesId = seriesId;
        this.pageEnter = pageEnter;
        requestMode = 0;
        resultData = new ReducePriceDetailResponse(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "car_reduce_price_info";
    }

    @Override
    protected String getPageEnter() {
        return pageEnter;
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // If the base builder returns null, that null is passed through instead of being appended
        // to. seriesId is added without encoding, so a null id goes out as "null".
        if (url == null) {
            return null;
        }
        return url + "&seriesId=" + seriesId;
    }
}
