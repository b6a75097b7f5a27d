/*
 * Reports device channel statistics by adding the IMEI, a type code and, for some types, a plate
 * number to the shared base URL.
 */
package com.android.cheyooh.net.request;

import android.content.Context;

import com.android.cheyooh.net.response.ChannelResultData;
import com.android.cheyooh.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ChannelStatsRequest extends BaseNetEngine {
    private String lpn;
    private String imei;
    /**
     * Starts at 0, and lpn is added to the URL only when this is 1 or 2.
     */
    private int type = 0;

    public ChannelStatsRequest(Context context){
        imei = NetworkUtil.getImei(context);
        this.resultData = new ChannelResultData();
    }

    @Override
    protected String getRequestName() {
        return "channel_stats";
    }

    @Override
    protected String buildUrl(Context context) {
        String baseUrl = super.buildUrl(context);
        if(baseUrl == null)
            return null;
        StringBuffer url = new StringBuffer(baseUrl);

        if(baseUrl.indexOf("?") > 0){
            url.append("&");
        }else{
            url.append("?");
        }
        url.append("imei=").append(imei);
        url.append("&type=").append(type);
        if(type == 1 || type == 2){
            try {
                // Only the plate number is URL-encoded; the IMEI and the type go in as they are.
                url.append("&lpn=").append(URLEncoder.encode(lpn, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url.toString();
    }
}
