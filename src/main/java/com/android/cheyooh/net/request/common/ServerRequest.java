/*
 * Makes a generic call to any named service. The params map becomes a form-encoded string:
 * buildUrl appends it only when requestMode is 0, and buildPostBody supplies it for the post body
 * used in mode 1. The reply is parsed into an ApiResponse keyed by the service name.
 */
package com.android.cheyooh.net.request.common;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.result.ApiResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A named service call with a map of parameters, sent by GET (requestType 0, parameters in the URL)
 * or as a POST form (requestType 1).
 */
public class ServerRequest extends BaseNetEngine {

    private HashMap<String, String> params;

    public ServerRequest(String serviceName, int requestType, HashMap<String, String> params) {
        this.requestName = serviceName;
        // Any requestType other than 1 falls back to 0. For example, 2 or -1 both give a request
        // with the parameters in the URL.
        this.requestMode = requestType == 1 ? 1 : 0;
        this.params = params;
        this.resultData = new ApiResponse(serviceName);
    }

    @Override
    protected String getRequestName() {
        return requestName;
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // In mode 1 the parameters travel in the post body, so the URL is returned without them.
        if (url == null || requestMode == 1) {
            return url;
        }
        // An empty or null map still adds a trailing "&" to the URL.
        return url + "&" + encodeParams();
    }

    @Override
    protected String buildPostBody(Context context) {
        return encodeParams();
    }

    private String encodeParams() {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes only between entries, so {a=1, b=x y} becomes "a=1&b=x+y".
                // The order follows HashMap iteration and is not fixed.
                if (builder.length() > 0) {
                    builder.append("&");
                }
                // Only values are encoded; keys are used as given.
                builder.append(entry.getKey()).append("=").append(encode(entry.getValue()));
            }
        }
        return builder.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            // A null value is sent as an empty value, e.g. "k=".
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
