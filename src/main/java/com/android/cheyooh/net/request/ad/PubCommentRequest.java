/*
 * Publishes a comment on an information item under "information_pub_comment", reading the reply as
 * a LikeResponse. buildUrl URL-encodes the content and appends it after the item id.
 */
package com.android.cheyooh.net.request.ad;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.ad.LikeResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PubCommentRequest extends BaseNetEngine {

    private String infoId;

    private String content;

    public PubCommentRequest(String id, String content) {
        requestMode = 0;
        infoId = id;
        this.content = content;
        resultData = new LikeResponse(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "information_pub_comment";
    }

    @Override
    protected String buildUrl(Context paramContext) {
        String baseUrl = super.buildUrl(paramContext);
        if (baseUrl == null) {
            return null;
        }

        try {
            // UTF-8 encoding turns "&" and "=" into escapes and spaces into "+", so a comment like
            // "a&b" becomes "a%26b" and cannot split into extra parameters.
            content = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // An empty id returns the inherited URL with no comment fields.
        if (TextUtils.isEmpty(infoId)) {
            return baseUrl;
        }

        if (baseUrl.indexOf("?") > 0) {
            baseUrl += "&information_id=" + infoId;
            baseUrl += "&content=" + content;
        } else {
            baseUrl += "?information_id=" + infoId;
            baseUrl += "&content=" + content;
        }
        return baseUrl;
    }

}
