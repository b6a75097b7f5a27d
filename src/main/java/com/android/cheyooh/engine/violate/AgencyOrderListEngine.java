/*
 * Requests one page of agency orders of a given type by appending query parameters to the base
 * URL. The caller sets the page through setPageIndex before the URL is built. Orders waiting for
 * payment are requested without any page parameter.
 */
package com.android.cheyooh.engine.violate;

import android.content.Context;

import com.android.cheyooh.activity.violate.BaseAgecnyOrderFragment;
import com.android.cheyooh.f.b.violate.AgencyOrderListResultData;
import com.android.cheyooh.net.request.BaseNetEngine;

public class AgencyOrderListEngine extends BaseNetEngine {

    private BaseAgecnyOrderFragment.OrderType orderType;

    /**
     * Stays 0 until setPageIndex is called. It is read only in buildUrl, so it has to be set
     * before each request URL is built.
     */
    private int pageIndex;

    public AgencyOrderListEngine(BaseAgecnyOrderFragment.OrderType orderType) {
        this.orderType = orderType;

        this.resultData = new AgencyOrderListResultData(this.getRequestName());
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    protected String getRequestName() {
        return "agency_order_list";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // A null base URL is passed through, and no parameters are added.
        if (url == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer(url);
        // A '?' at index greater than 0 means a query string already exists, so a base ending in
        // "?a=1" gets "&orderType=...".
        if (url.indexOf("?") > 0) {
            sb.append("&");
        } else {
            sb.append("?");
        }

        sb.append("orderType=")
                .append(orderType.getValue());

        // For O_WAIT_PAY the URL carries only orderType. Every other type also carries pageIndex.
        if (orderType != BaseAgecnyOrderFragment.OrderType.O_WAIT_PAY) {
            sb.append("&pageIndex=")
                    .append(pageIndex);
        }
        return sb.toString();
    }
}
