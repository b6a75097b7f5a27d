/*
 * Calls get_poiInfo with a parameter string built by the caller and stored in extraParams. Unlike
 * AdSwitchRequest, this class adds no leading "&", so the string goes in exactly as written.
 */
package com.android.cheyooh.net.request.mall;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.mall.PoiInfoResponse;

/**
 * Details of a store or a product (get_poiInfo); the parameters ("&type=..&poi_id=..") are sent as
 * given.
 */
public class PoiInfoRequest extends BaseNetEngine {

    public PoiInfoRequest(String params) {
        this.requestName = "get_poiInfo";
        this.extraParams = params;
        requestMode = 0;
        resultData = new PoiInfoResponse(requestName);
    }

    @Override
    protected String getRequestName() {
        return requestName;
    }
}
