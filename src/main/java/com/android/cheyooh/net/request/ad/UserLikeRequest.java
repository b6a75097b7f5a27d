/*
 * Sends a "user_like" action for an id and an integer type, reading the reply as a LikeResponse.
 * buildUrl adds both to the inherited URL.
 */
package com.android.cheyooh.net.request.ad;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.ad.LikeResponse;

public class UserLikeRequest extends BaseNetEngine {

    private String userId;

    private int likeType;

    public UserLikeRequest(String id, int type) {
        requestMode = 0;
        userId = id;
        likeType = type;
        resultData = new LikeResponse(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "user_like";
    }

    @Override
    protected String buildUrl(Context paramContext) {
        String baseUrl = super.buildUrl(paramContext);
        if (baseUrl == null) {
            return null;
        }

        // An empty id leaves the URL bare, so neither id nor type is sent.
        if (TextUtils.isEmpty(userId)) {
            return baseUrl;
        }

        // Whether "&" or "?" comes first depends on an existing query; for example id "42" and
        // type 1 add "&id=42&type=1".
        if (baseUrl.indexOf("?") > 0) {
            baseUrl += "&id=" + userId;
            baseUrl += "&type=" + likeType;
        } else {
            baseUrl += "?id=" + userId;
            baseUrl += "&type=" + likeType;
        }
        return baseUrl;
    }

}
