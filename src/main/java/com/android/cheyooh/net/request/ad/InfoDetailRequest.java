/*
 * Fetches an information item's detail under "information_detail" into an InfoDetailResult. It
 * adds the id and a fixed page_type of "autoloadnext" to the inherited URL.
 */
package com.android.cheyooh.net.request.ad;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.ad.InfoDetailResult;

public class InfoDetailRequest extends BaseNetEngine {

    private String infoId;

    public InfoDetailRequest(String id) {
        requestMode = 0;
        resultData = new InfoDetailResult();

        infoId = id;
    }

    @Override
    protected String getRequestName() {
        return "information_detail";
    }

    @Override
    protected String buildUrl(Context paramContext) {
        String baseUrl = super.buildUrl(paramContext);
        if (baseUrl == null) {
            return null;
        }

        // With no id, the inherited URL is returned unchanged, with no page_type either.
        if (TextUtils.isEmpty(infoId)) {
            return baseUrl;
        }

        // A "?" past the first character means a query already exists, so parameters join with
        // "&"; otherwise "?" starts one.
        if (baseUrl.indexOf("?") > 0) {
            baseUrl += "&id=" + infoId;
            baseUrl += "&page_type=autoloadnext";
        } else {
            baseUrl += "?id=" + infoId;
            baseUrl += "&page_type=autoloadnext";
        }
        return baseUrl;
    }

}
