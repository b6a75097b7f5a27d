/*
 * Builds a mall_search URL by appending every map entry to the base URL as key=value. Values are
 * URL-encoded and keys are used as given.
 */
package com.android.cheyooh.net.request.mall;

import android.content.Context;

import com.android.cheyooh.net.parser.mall.StoreSearchResult;
import com.android.cheyooh.net.request.BaseNetEngine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Searches the mall's stores; every entry of the map is sent as a parameter (values encoded).
 */
public class StoreSearchRequest extends BaseNetEngine {

    private Map<String, String> params;

    public StoreSearchRequest(Map<String, String> params) {
        this.params = params;
        requestMode = 0;
        resultData = new StoreSearchResult(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "mall_search";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // A null map or a null base URL returns the base URL unchanged.
        if (url == null || params == null) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values become empty, so {q=null} adds "&q=".
            String value = entry.getValue() == null ? "" : entry.getValue();
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, the raw value is still appended.
                e.printStackTrace();
            }
            // Every entry, the first one included, is prefixed with "&". The order is whatever the
            // map's iteration gives, e.g. {q=tyre shop} adds "&q=tyre+shop".
            builder.append("&").append(entry.getKey()).append("=").append(value);
        }
        return builder.toString();
    }
}
