/*
 * Sends one ad statistics event carrying the ad id and ad code to a server chosen by the statistic
 * type. The type string is both the request name and the key given to the result data.
 */
package com.android.cheyooh.net.request;

import android.content.Context;

import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.NetworkUtil;

public class AdStatisticsRequest extends BaseNetEngine {

    private String adId;
    private String adCode;
    private String statType;
    private boolean useFallbackHost = false;
    
    public AdStatisticsRequest(String adId, String adCode, String statType) {
        requestMode = 1;
        this.adId = adId;
        this.adCode = adCode;
        this.statType = statType;
        this.resultData = new BaseResultData(statType);
    }
    
    @Override
    protected String getRequestName() {
        return this.statType;
    }

    @Override
    protected String buildPostBody(Context context) {
        // The body is the base URL plus ad_id and ad_code, joined with & when the base already has
        // a query string and with ? otherwise.
        String baseUrl = super.buildUrl(context);
        if (baseUrl == null)
            return null;
        
        StringBuffer url = new StringBuffer(baseUrl);
        if (baseUrl.indexOf("?") > 0) {
            url.append("&");
        } else {
            url.append("?");
        }
        url.append("ad_id=").append(adId);
        url.append("&ad_code=").append(adCode);
        
        return url.toString();
    }
    
    @Override
    protected String getServerUrl(String m) {
        // Only the type "ad_cpc_statistics_v5" goes to the CPC server, and only while
        // useFallbackHost keeps its starting value of false; every other type uses the default
        // server.
        if (useFallbackHost || !"ad_cpc_statistics_v5".equals(statType)) {
            return NetworkUtil.getDefaultServerUrl();
        } else {
            return NetworkUtil.getCpcServerUrl();
        }
    }
    
}
