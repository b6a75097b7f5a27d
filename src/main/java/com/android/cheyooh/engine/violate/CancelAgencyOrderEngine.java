/*
 * Cancels one agency order by appending its orderId to the base request URL. The server's reply is
 * parsed as a StatusResponse.
 */
package com.android.cheyooh.engine.violate;

import android.content.Context;

import com.android.cheyooh.net.response.StatusResponse;
import com.android.cheyooh.net.request.BaseNetEngine;

/**
 * @className: CancelAgencyOrderEngine
 * @packageName: com.android.cheyooh.net.request.violate
 * @description: 取消订单
 */
public class CancelAgencyOrderEngine extends BaseNetEngine {

    private String orderId;

    public CancelAgencyOrderEngine(String orderId) {
        this.orderId = orderId;

        this.resultData = new StatusResponse(this.getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "cancel_agency_order";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // A null base URL is returned as is, and nothing is appended.
        if (url == null) {
            return null;
        }
        // The id is appended with no check, so string concatenation turns a null orderId into
        // "orderId=null".
        if (url.indexOf("?") > 0) {
            url = url + "&orderId=" + orderId;
        } else {
            url = url + "?orderId=" + orderId;
        }
        return url;
    }
}
