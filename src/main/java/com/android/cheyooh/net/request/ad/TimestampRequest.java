/*
 * Requests data named by a caller-chosen key, parsed into a HomeAdsResult, and appends the
 * timestamp PrefUtil stores for that key to the inherited URL.
 */
package com.android.cheyooh.net.request.ad;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.ad.HomeAdsResult;
import com.android.cheyooh.util.PrefUtil;

/**
 * 带时间戳的请求
 */
public class TimestampRequest extends BaseNetEngine {

    private String suffix = "";

    private String key;

    public TimestampRequest(String key) {
        this.key = key;
        resultData = new HomeAdsResult(key);
    }

    @Override
    protected String getRequestName() {
        return key;
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);

        if (url == null) {
            return null;
        }

        // The timestamp is read on each build, so a value saved under the key after construction
        // is still the one sent.
        url += "&timestamp=" + PrefUtil.getTimestamp(context, key);

        return url + suffix;
    }
}
