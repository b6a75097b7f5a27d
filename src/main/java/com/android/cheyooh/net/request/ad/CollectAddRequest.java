/*
 * Adds a collection entry. The fixed action "user_collect_add" names both the request and its
 * StatusResponse, and buildUrl extends the inherited URL with the type and id given to the
 * constructor.
 */
package com.android.cheyooh.net.request.ad;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.StatusResponse;

public class CollectAddRequest extends BaseNetEngine {

    private String collectId;

    private String collectType;

    public CollectAddRequest(String type, String id) {
        requestMode = 0;
        resultData = new StatusResponse("user_collect_add");
        collectType = type;
        collectId = id;
    }

    @Override
    protected String getRequestName() {
        return "user_collect_add";
    }

    @Override
    protected String buildUrl(Context paramContext) {
        String baseUrl = super.buildUrl(paramContext);
        // isEmpty covers both null and "", so no parameters are ever appended to a missing base
        // URL.
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        baseUrl += "&type=" + collectType;
        baseUrl += "&id=" + collectId;
        return baseUrl;
    }

}
