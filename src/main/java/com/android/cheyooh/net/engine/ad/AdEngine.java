/*
 * The placement key serves as both the request name and the AdResult's method; params are stored
 * in extraParams as passed, with no encoding here.
 */
package com.android.cheyooh.net.engine.ad;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.result.ad.AdResult;

/**
 * Ads of one placement; the placement is the request name, the parameters (e.g.
 * "&advertcode=..") are sent as given.
 */
public class AdEngine extends BaseNetEngine {

    public AdEngine(String adKey, String params) {
        this.requestName = adKey;
        this.extraParams = params;
        requestMode = 0;
        resultData = new AdResult(adKey);
    }

    @Override
    protected String getRequestName() {
        return requestName;
    }
}
