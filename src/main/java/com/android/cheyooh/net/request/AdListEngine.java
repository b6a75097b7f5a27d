/*
 * Fixed request ad_financial_ads; its AdListResponse is created under that same name, which
 * getRequestName returns without reading any field.
 */
package com.android.cheyooh.net.request;

import android.content.Context;

import com.android.cheyooh.net.response.AdListResponse;

/**
 * Ads of the financial assistant page, grouped by category.
 */
public class AdListEngine extends BaseNetEngine {

    public AdListEngine(Context context) {
        requestMode = 0;
        resultData = new AdListResponse(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "ad_financial_ads";
    }
}
