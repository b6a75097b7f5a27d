/*
 * Requests the violation query page's ads under ad_wz_query_ads. The reply is handed to an
 * AdListParser created for the same request name.
 */
package com.android.cheyooh.net.request.wz;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.xml.AdListParser;

/**
 * Ads of the violation query page.
 */
public class AdRequest extends BaseNetEngine {

    public AdRequest() {
        requestMode = 0;
        resultData = new AdListParser(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "ad_wz_query_ads";
    }
}
