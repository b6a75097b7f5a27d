/*
 * Asks the server to refund ("retreat") one agency order. The order id goes in the query string
 * and request mode is 0. The reply is parsed by InfoOnlyResultData.
 */
package com.android.cheyooh.engine.violate;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.f.b.violate.InfoOnlyResultData;
import com.android.cheyooh.net.request.BaseNetEngine;

/**
 * @className: AgencyOrderRetreatEngine
 * @packageName: com.android.cheyooh.net.request.violate
 * @description: 订单退款请求类
 */
public class AgencyOrderRetreatEngine extends BaseNetEngine {

    /**
     * Field initialisers run before the constructor body, so serviceName is already set when it is
     * passed to the parser.
     */
    private String serviceName = "agency_order_retreat";

    private String orderId;

    public AgencyOrderRetreatEngine(String orderId) {
        this.orderId = orderId;

        this.requestMode = 0;
        this.resultData = new InfoOnlyResultData(serviceName);
    }

    @Override
    protected String getRequestName() {
        return serviceName;
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        if (url == null) {
            return null;
        }
        // A null or empty order id leaves the base URL unchanged.
        if (!TextUtils.isEmpty(orderId)) {
            // The separator follows the same rule as the other engines: '&' when a '?' appears
            // past index 0, otherwise '?'.
            if (url.indexOf("?") > 0) {
                url = url + "&orderId=" + orderId;
            } else {
                url = url + "?orderId=" + orderId;
            }
        }
        return url;
    }
}
