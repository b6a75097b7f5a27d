/*
 * Requests the home page ads under a key chosen by the caller. That key serves as both the service
 * name and the key of the HomeAdsResult that receives the reply.
 */
package com.android.cheyooh.net.request.ad;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.ad.HomeAdsResult;

/**
 * All sections of the home page ads, fetched whole (no timestamp).
 */
public class HomeAdsRequest extends BaseNetEngine {

    private String key;

    public HomeAdsRequest(String key) {
        this.key = key;
        requestMode = 0;
        resultData = new HomeAdsResult(key);
    }

    @Override
    protected String getRequestName() {
        return key;
    }
}
