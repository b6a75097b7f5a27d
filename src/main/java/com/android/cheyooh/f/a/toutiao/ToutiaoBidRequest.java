/*
 * Posts a binary body to a fixed URL in octet-stream mode. buildBinaryBody turns the object from
 * BuildRequestUtil.request into bytes, and ToutiaoBidResultData reads the reply.
 */
package com.android.cheyooh.f.a.toutiao;

import android.content.Context;

import com.android.cheyooh.Models.toutiao.BuildRequestUtil;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.f.b.toutiao.ToutiaoBidResultData;

public class ToutiaoBidRequest extends BaseNetEngine {

    public ToutiaoBidRequest(){
        requestMode = ENGINE_MODE_OCTET_STREAM;
        resultData = new ToutiaoBidResultData();
    }

    @Override
    protected String buildUrl(Context context) {
        return "http://ad.toutiao.com/lb/api/online";
    }

    @Override
    protected byte[] buildBinaryBody(Context context) {
        // BuildRequestUtil.request is called again on every build, and no bytes are kept between
        // calls.
        return BuildRequestUtil.request(context).toByteArray();
    }
}
