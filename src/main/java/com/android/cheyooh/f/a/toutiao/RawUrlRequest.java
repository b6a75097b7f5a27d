/*
 * Sends a request to a complete URL supplied by the caller. buildUrl hands that URL back
 * unchanged, the mode is 0, and ToutiaoStatisticsResultData reads the reply.
 */
package com.android.cheyooh.f.a.toutiao;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.f.b.toutiao.ToutiaoStatisticsResultData;

public class RawUrlRequest extends BaseNetEngine {

    private String url;

    public RawUrlRequest(String url){
        this.url = url;
        requestMode = 0;
        resultData = new ToutiaoStatisticsResultData();
    }
    @Override
    protected String buildUrl(Context context) {
        return url;
    }
}
