/*
 * Builds a request whose name is the placement id itself, so each ad slot is fetched under its own
 * request name and parsed by an AdGeneralResultData for that placement.
 */
package com.android.cheyooh.network.engine;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.network.resultdata.AdGeneralResultData;

/**
 * Ads of one placement; the placement id is the request name.
 */
public class AdGeneralEngine extends BaseNetEngine {

    public AdGeneralEngine(Context context, String placement) {
        this.requestName = placement;
        requestMode = 0;
        resultData = new AdGeneralResultData(placement);
    }

    @Override
    protected String getRequestName() {
        return requestName;
    }
}
