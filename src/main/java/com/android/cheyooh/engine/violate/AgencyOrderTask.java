/*
 * Builds the wz_agency query in one of two modes chosen by the constructor: by a query's request
 * id, or by a plate with a type. buildUrl appends whichever parameters that mode needs to the base
 * URL.
 */
package com.android.cheyooh.engine.violate;

import android.content.Context;

import com.android.cheyooh.f.b.violate.WzAgencyResultData;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.util.StringUtils;

/**
 * Violations that can be handled by the agency service: those of a query (by its request id) or
 * those of a car (by its plate).
 */
public class AgencyOrderTask extends BaseNetEngine {

    private String serviceName = "wz_agency";

    private String requestId;
    private String lpn;
    private int type;

    public AgencyOrderTask(String requestId) {
        this.requestId = requestId;
        this.resultData = new WzAgencyResultData(this.getRequestName());
    }

    public AgencyOrderTask(String lpn, int type) {
        this.lpn = lpn;
        this.type = type;
        this.resultData = new WzAgencyResultData(this.getRequestName());
    }

    @Override
    protected String getRequestName() {
        return serviceName;
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // A null base URL yields null.
        if (url == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(url);
        // lpn decides the mode: it stays null after the request-id constructor, so those requests
        // send requestid, while a plate request sends lpn and type instead.
        if (lpn != null) {
            sb.append("&lpn=").append(StringUtils.urlEncode(lpn));
            sb.append("&type=").append(type);
        } else {
            sb.append("&requestid=").append(requestId);
        }
        return sb.toString();
    }
}
