/*
 * Builds one page of a filtered car series search for the car_auto_select service. Callers set the
 * page, country, body type and price through the setters before the request is sent, because
 * buildUrl reads the fields only at that point. Unset values go out as page 1, countryId 0 and
 * compartmentId 0, and an unset price is left out.
 */
package com.android.cheyooh.net.request.car;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.car.CarListResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Car series matching the chosen price, body type (compartment) and country, one page at a time.
 */
public class CarListRequest extends BaseNetEngine {

    private String pageEnter;
    private int page = 1;
    private int countryId;
    private String price;
    private int compartmentId;

    public CarListRequest(String pageEnter) {
        this.pageEnter = pageEnter;
        requestMode = 0;
        resultData = new CarListResponse(getRequestName());
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCompartmentId(int compartmentId) {
        this.compartmentId = compartmentId;
    }

    @Override
    protected String getRequestName() {
        return "car_auto_select";
    }

    @Override
    protected String getPageEnter() {
        return pageEnter;
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        if (url == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(url);
        // The three numeric filters are always sent, even when they hold their defaults, e.g.
        // "&page=1&countryId=0&compartmentId=0".
        builder.append("&page=").append(page);
        builder.append("&countryId=").append(countryId);
        builder.append("&compartmentId=").append(compartmentId);
        // Price is the only text filter, so only it is URL-encoded. A null or empty price skips
        // the parameter entirely.
        if (!TextUtils.isEmpty(price)) {
            try {
                builder.append("&price=").append(URLEncoder.encode(price, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Java requires UTF-8 support, so this fallback to the raw value is not expected
                // to run.
                builder.append("&price=").append(price);
            }
        }
        return builder.toString();
    }
}
