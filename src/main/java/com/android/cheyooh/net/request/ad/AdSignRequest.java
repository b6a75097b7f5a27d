/*
 * Request for the fixed action "ad_sign_ads", whose reply is parsed into an AdListResult built
 * under that same name.
 */
package com.android.cheyooh.net.request.ad;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.ad.AdListResult;

public class AdSignRequest extends BaseNetEngine {

    @Override
    protected String getRequestName() {
        return "ad_sign_ads";
    }

    public AdSignRequest() {
        requestMode = 0;
        resultData = new AdListResult(getRequestName());
    }

}
