/*
 * The placement is stored as requestName before the AdListData is made, so the request and its
 * result share the placement as their name.
 */
package com.android.cheyooh.net.request;

import android.content.Context;

import com.android.cheyooh.net.response.AdListData;

/**
 * Ads of one placement; the placement id is the request name.
 */
public class AdListRequest extends BaseNetEngine {

    public AdListRequest(Context context, String placement) {
        requestName = placement;
        requestMode = 0;
        resultData = new AdListData(placement);
    }

    @Override
    protected String getRequestName() {
        return requestName;
    }
}
