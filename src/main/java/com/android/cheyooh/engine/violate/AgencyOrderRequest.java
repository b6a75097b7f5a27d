/*
 * Network engine for one agency order: the constructor fixes the request data and the result
 * parser, and buildUrl extends the base URL with the violation ids, customer name and phone.
 */
package com.android.cheyooh.engine.violate;

import android.content.Context;

import com.android.cheyooh.Models.violate.ViolateAgencyOrderReq;
import com.android.cheyooh.f.b.violate.SubmitAgencyOrderResultData;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.util.StringUtils;

/**
 * Places an agency order for the chosen violations (their ids, comma separated) with the
 * customer's name and phone.
 */
public class AgencyOrderRequest extends BaseNetEngine {

    private String serviceName = "submit_agency_order";

    private ViolateAgencyOrderReq data;

    public AgencyOrderRequest(ViolateAgencyOrderReq data) {
        this.data = data;
        // serviceName is initialised before this body runs, so the parser is created under
        // submit_agency_order.
        this.resultData = new SubmitAgencyOrderResultData(this.getRequestName());
    }

    @Override
    protected String getRequestName() {
        return serviceName;
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // When the base URL is null, null is returned without appending parameters.
        if (url == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(url);
        sb.append("&wzids=").append(StringUtils.urlEncode(data.getOrderId()));
        sb.append("&name=").append(StringUtils.urlEncode(data.getName()));
        sb.append("&phone=").append(data.getPhoneNumber());
        return sb.toString();
    }
}
