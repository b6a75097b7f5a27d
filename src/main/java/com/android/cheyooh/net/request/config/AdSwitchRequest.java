/*
 * Requests a named configuration service whose reply fills a ConfigResponse. The caller's extra
 * parameter string is normalized and stored in the base class's extraParams.
 */
package com.android.cheyooh.net.request.config;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.config.ConfigResponse;

/**
 * Launch switches (which splash ad source, which info tab, which register page).
 */
public class AdSwitchRequest extends BaseNetEngine {

    /**
     * @param params extra parameters, e.g. "fmt=json"; an "&" is put before them when missing
     */
    public AdSwitchRequest(String name, String params) {
        this.requestName = name;
        // Null and empty strings are stored unchanged instead of becoming a lone "&". A string
        // that already starts with "&" is kept as is.
        if (params != null && params.length() > 0 && !params.startsWith("&")) {
            params = "&" + params;
        }
        this.extraParams = params;
        requestMode = 0;
        resultData = new ConfigResponse(name);
    }

    @Override
    protected String getRequestName() {
        return requestName;
    }
}
