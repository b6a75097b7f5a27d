/*
 * Ad list request whose reply is parsed into a SimpleAdListResult. It is named "ad_Recommend_ads"
 * unless the caller supplies another action name.
 */
package com.android.cheyooh.net.request.ad;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.ad.SimpleAdListResult;

public class AdRecommendRequest extends BaseNetEngine {

    @Override
    protected String getRequestName() {
        return requestName;
    }

    public AdRecommendRequest() {
        requestName = "ad_Recommend_ads";
        requestMode = 0;
        // Built after requestName is set, so the result carries the same name that getRequestName
        // reports.
        resultData = new SimpleAdListResult(getRequestName());
    }

    public AdRecommendRequest(String actionName) {
        this.requestName = actionName;
        requestMode = 0;
        resultData = new SimpleAdListResult(getRequestName());
    }

}
