/*
 * Deletes a collection entry in the same way as the add request, but under the action
 * "user_delete_collect". buildUrl appends type and then id after the inherited URL.
 */
package com.android.cheyooh.net.request.ad;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.StatusResponse;

public class CollectDeleteRequest extends BaseNetEngine {

    private String collectId;

    private String collectType;

    public CollectDeleteRequest(String type, String id) {
        requestMode = 0;
        resultData = new StatusResponse("user_delete_collect");
        collectType = type;
        collectId = id;
    }

    @Override
    protected String getRequestName() {
        return "user_delete_collect";
    }

    @Override
    protected String buildUrl(Context paramContext) {
        String baseUrl = super.buildUrl(paramContext);
        // A null or empty base URL yields null, so the caller gets no URL rather than a string of
        // bare parameters.
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        baseUrl += "&type=" + collectType;
        baseUrl += "&id=" + collectId;
        return baseUrl;
    }

}
