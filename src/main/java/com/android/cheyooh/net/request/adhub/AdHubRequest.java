/*
 * Posts a JSON body, built elsewhere, to a fixed ad network address. The body is stored unchanged
 * and returned as the post body.
 */
package com.android.cheyooh.net.request.adhub;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.adhub.AdHubResponse;

/**
 * Ad of the AdHub network: the JSON request built by AdRequestUtil is posted as is.
 */
public class AdHubRequest extends BaseNetEngine {

    private String body;

    public AdHubRequest(String body) {
        this.body = body;
        requestName = "adhub";
        requestMode = ENGINE_MODE_JSON;
        resultData = new AdHubResponse(requestName);
    }

    @Override
    protected String buildUrl(Context context) {
        // The address is fixed and the context is ignored. The base class's URL builder is never
        // called, so none of its parameters are added.
        return "http://api.adhub.example/ad/request";
    }

    @Override
    protected String buildPostBody(Context context) {
        return body;
    }
}
