/*
 * Collects extra query parameters in insertion order and renders them as a suffix for a request
 * URL. Each call to put chains on the same instance. A repeated key overwrites the earlier value
 * but keeps its first position.
 */
package com.android.cheyooh.net.request.params;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra parameters of a request, kept in order and written as "&key=value" (values encoded).
 */
public class RequestParams {

    private LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public RequestParams put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public String toQueryString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is written as an empty value, so the key still appears, as in "&key=".
            String value = entry.getValue() == null ? "" : entry.getValue();
            try {
                // URLEncoder encodes only the value; the key is appended as given. For example,
                // put("city", "a b") renders "&city=a+b". UTF-8 is a standard charset, so the
                // catch branch is not expected to run.
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Every pair starts with "&", so the result is meant to follow a URL that already has
            // a query part. With no parameters the result is "".
            builder.append("&").append(entry.getKey()).append("=").append(value);
        }
        return builder.toString();
    }
}
