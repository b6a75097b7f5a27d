/*
 * Builds a request named by a caller-chosen key, with an AdCategoryResult under the same key.
 * buildUrl adds the timestamp PrefUtil stores for that key, then any suffix as given.
 */
package com.android.cheyooh.net.request.ad;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.ad.AdCategoryResult;
import com.android.cheyooh.util.PrefUtil;

/**
 * 带传入key的timestamp 请求
 *
 */
public class KeyedTimestampRequest extends BaseNetEngine {

    private String suffix = "";

    private String key;

    public KeyedTimestampRequest(String key) {
        this.key = key;
        resultData = new AdCategoryResult(key);
    }

    public KeyedTimestampRequest(String key, String suffix) {
        this.key = key;
        // A null suffix keeps the "" default, so buildUrl never appends the text "null".
        if (suffix != null) {
            this.suffix = suffix;
        }
        resultData = new AdCategoryResult(key);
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

        url += "&timestamp=" + PrefUtil.getTimestamp(context, key);

        // The suffix must carry its own separator, for example "&city=5", since it is joined with
        // no "&".
        return url + suffix;
    }

}
