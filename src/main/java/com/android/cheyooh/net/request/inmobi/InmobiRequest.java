/*
 * Posts a JSON body, built by the caller, to a fixed ad network address. The body is kept
 * unchanged and returned as the post body.
 */
package com.android.cheyooh.net.request.inmobi;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.inmobi.InmobiResponse;

/**
 * Native ad of the InMobi network: the JSON request is posted as is.
 */
public class InmobiRequest extends BaseNetEngine {

    private String body;

    public InmobiRequest(String body) {
        this.body = body;
        requestName = "inmobi";
        requestMode = ENGINE_MODE_JSON;
        resultData = new InmobiResponse(requestName);
    }

    @Override
    protected String buildUrl(Context context) {
        // The address is fixed and the context is ignored. The base class's URL builder is never
        // called, so none of its parameters are added.
        return "http://api.inmobi.example/showad/v3";
    }

    @Override
    protected String buildPostBody(Context context) {
        return body;
    }
}
