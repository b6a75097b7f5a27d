/*
 * Builds a request for one ad placement. The placement string serves as both the service name
 * returned by getRequestName and the key given to the result object, so the two always match.
 */
package com.android.cheyooh.net.request.ad;

import com.android.cheyooh.net.advertisement.AdvertisementResultData;
import com.android.cheyooh.net.request.BaseNetEngine;

/**
 * Ads of one placement (top banners and hot recommendations); the placement is the request name.
 */
public class AdListRequest extends BaseNetEngine {

    public AdListRequest(String placement) {
        this.requestName = placement;
        requestMode = 0;
        resultData = new AdvertisementResultData(placement);
    }

    @Override
    protected String getRequestName() {
        return requestName;
    }
}
