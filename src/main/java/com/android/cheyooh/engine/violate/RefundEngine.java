/*
 * Submits a refund request as a form-encoded POST body built from an AgecncyRefundModel: order id,
 * province and city, bank name, card number and account holder name. The constructor selects mode
 * 1 and a StatusResponse parser. The base engine calls buildPostBody when the request is sent.
 */
package com.android.cheyooh.engine.violate;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.Models.violate.AgecncyRefundModel;
import com.android.cheyooh.net.response.StatusResponse;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @className: RefundEngine
 * @packageName: com.android.cheyooh.net.request.violate
 * @description: 退款请求类。
 */
public class RefundEngine extends BaseNetEngine {

    /**
     * The model is read only in buildPostBody, so its values at send time are what the server
     * receives.
     */
    private AgecncyRefundModel refundModel;

    public RefundEngine(AgecncyRefundModel refundModel) {
        this.refundModel = refundModel;

        this.requestMode = 1;
        this.resultData = new StatusResponse(this.getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "refund";
    }

    @Override
    protected String buildPostBody(Context context) {
        // Each field is appended only when it is non-empty. province, city, bankName and name are
        // UTF-8 URL-encoded, while orderId and cardNumber are appended as given. For example,
        // orderId "123" with city "Shanghai" gives "orderId=123&city=Shanghai".
        StringBuffer strbuffer = new StringBuffer();

        try {
            String orderId = refundModel.getOrderId();
            if (!TextUtils.isEmpty(orderId)) {
                strbuffer.append("orderId=").append(orderId);
            }
            String province = refundModel.getProvince();
            if (!TextUtils.isEmpty(province)) {
                strbuffer.append("&province=").append(URLEncoder.encode(province, "UTF-8"));
            }
            String city = refundModel.getCity();
            if (!TextUtils.isEmpty(city)) {
                strbuffer.append("&city=").append(URLEncoder.encode(city, "UTF-8"));
            }
            String bankName = refundModel.getBankName();
            if (!TextUtils.isEmpty(bankName)) {
                strbuffer.append("&bankName=").append(URLEncoder.encode(bankName, "UTF-8"));
            }
            String cardNumber = refundModel.getCardNumber();
            if (!TextUtils.isEmpty(cardNumber)) {
                strbuffer.append("&cardNumber=").append(cardNumber);
            }
            String name = refundModel.getName();
            if (!TextUtils.isEmpty(name)) {
                strbuffer.append("&name=").append(URLEncoder.encode(name, "UTF-8"));
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The log line holds only the order id, not the rest of the body.
        LogUtil.info("RefundNetEngine", "orderId=" + refundModel.getOrderId());
        return strbuffer.toString();
    }
}
