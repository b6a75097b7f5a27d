/*
 * Asks the near_illegal_road service about roads near a position, adding lat and lng after the
 * base URL exactly as the caller's strings give them.
 */
package com.android.cheyooh.net.request.illegal;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.illegal.IllegalRoadResult;

/**
 * Roads where parking tickets are often given around a position.
 */
public class IllegalRoadEngine extends BaseNetEngine {

    private String lng;
    private String lat;

    /**
     * The constructor takes longitude first and latitude second, while the URL lists lat before
     * lng.
     */
    public IllegalRoadEngine(String lng, String lat) {
        this.lng = lng;
        this.lat = lat;
        requestMode = 0;
        resultData = new IllegalRoadResult(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "near_illegal_road";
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
