/*
 * Builds the form-encoded POST request for "pay_order_info", which asks the server for an order's
 * payment parameters. Each constructor presets resultData to an OrderPayInfo tagged with the same
 * request name, so the reply is parsed by that class. The two constructors differ only in the
 * optional card number.
 */
package com.android.cheyooh.pay.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.net.request.BaseNetEngine;

public class OrderInfoTask extends BaseNetEngine {
    private int orderIdType;
    private int payType;
    private String orderValue;

    private String cardNo;

    public OrderInfoTask(int orderIdType, String orderValue, int payType) {
        this.orderValue = orderValue;
        requestMode = 1;
        this.orderIdType = orderIdType;
        this.payType = payType;
        resultData = new OrderPayInfo(getRequestName());
    }

    public OrderInfoTask(int orderIdType, String orderValue, int payType, String cardNo) {
        this.cardNo = cardNo;
        this.orderValue = orderValue;
        requestMode = 1;
        this.orderIdType = orderIdType;
        this.payType = payType;
        resultData = new OrderPayInfo(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "pay_order_info";
    }

    @Override
    protected String buildPostBody(Context ctx) {
        // For example, payType 1, orderIdType 1, orderValue "A1" and cardNo "X9" give
        // "pay_type=1&order_id=A1&card_no=X9". An orderIdType other than 1 sends serial_no=
        // instead.
        String body = "pay_type=" + payType + "&" + getOrderParamName(orderIdType) + orderValue;
        if (!TextUtils.isEmpty(cardNo)) {
            body += "&card_no=" + cardNo;
        }
        return body;
    }

    private String getOrderParamName(int orderIdType) {
        return orderIdType == 1 ? "order_id=" : "serial_no=";
    }


}
