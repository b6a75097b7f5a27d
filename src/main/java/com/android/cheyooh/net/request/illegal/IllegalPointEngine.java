/*
 * Asks the near_illegal_point service about spots near a position, sending lat and lng after the
 * base URL exactly as the caller's strings give them.
 */
package com.android.cheyooh.net.request.illegal;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.illegal.IllegalPointResult;

/**
 * Spots where violations are often recorded around a position.
 */
public class IllegalPointEngine extends BaseNetEngine {

    private String lng;
    private String lat;

    /**
     * The constructor takes longitude first and latitude second, while the URL lists lat before
     * lng.
     */
    public IllegalPointEngine(String lng, String lat) {
        this.lng = lng;
        this.lat = lat;
        requestMode = 0;
        resultData = new IllegalPointResult(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "near_illegal_point";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // A null base URL stays null. The coordinates are not encoded, so a null one is sent as
        // "null".
        if (url == null) {
            return null;
        }
        return url + "&lat=" + lat + "&lng=" + lng;
    }
}
