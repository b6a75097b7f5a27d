/*
 * Sets OrderDetailResponse as its own parser and adds order_no to the base URL, so request can be
 * called straight after construction.
 */
package com.android.cheyooh.net.protocol;

import android.content.Context;

import com.android.cheyooh.net.response.OrderDetailResponse;

/** Detail of one service order ({@code order_detail}, {@code order_no}). */
public class OrderDetailRequest extends BaseRequest {

    private final String orderNo;

    public OrderDetailRequest(String orderNo) {
        requestMode = 0;
        this.orderNo = orderNo;
        setParser(new OrderDetailResponse());
    }

    @Override
    protected String getRequestName() {
        return "order_detail";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // A null base URL is returned as null, without the order number.
        if (url == null) {
            return null;
        }
        return appendParam(url, "order_no", orderNo);
    }
}
