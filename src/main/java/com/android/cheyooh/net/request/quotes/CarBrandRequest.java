/*
 * Requests the car series of one brand. The base engine's URL is extended with the brand id and
 * master type. The reply is read by a CarBrandResponse created under the same request name.
 */
package com.android.cheyooh.net.request.quotes;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.quotes.CarBrandResponse;

/**
 * Car series of a brand.
 */
public class CarBrandRequest extends BaseNetEngine {

    private String brandId;
    private String masterType;

    public CarBrandRequest(Context context, String brandId, String masterType) {
        this.brandId = brandId;
        this.masterType = masterType;
        requestMode = 0;
        resultData = new CarBrandResponse(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "car_brand";
    }

    @Override
    protected String buildUrl(Context context) {
        // A null base URL is passed through unchanged, so the caller sees the same failure the
        // base engine reported.
        String url = super.buildUrl(context);
        if (url == null) {
            return null;
        }
        // Both values are concatenated without encoding. A null field appears as the literal text
        // "null", as Java string concatenation does.
        return url + "&brandId=" + brandId + "&masterType=" + masterType;
    }
}
