/*
 * Sends the pay status of an order under pay_result, building the body from the order id and
 * status given to the constructor. A PayStatusInfo parses the reply.
 */
package com.android.cheyooh.pay.api;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;

/**
 * Reports the state a pay SDK gave for an order.
 */
public class PayStateTask extends BaseNetEngine {

    /** Upload of the pay state of an order (pay_result). */
    public static final int UPLOAD_PAY_STATE = 1;

    private int taskType;
    private String orderId;
    private int status;

    public PayStateTask(int taskType, String orderId, int status) {
        this.taskType = taskType;
        this.orderId = orderId;
        this.status = status;
        requestMode = 1;
        resultData = new PayStatusInfo(getRequestName());
    }

    @Override
    protected String getRequestName() {
        // Any taskType other than UPLOAD_PAY_STATE gives a null request name, and the
        // PayStatusInfo is then built with that null name.
        return taskType == UPLOAD_PAY_STATE ? "pay_result" : null;
    }

    @Override
    protected String buildPostBody(Context context) {
        // The body holds only these two fields, joined as payOrderId=<id>&resultType=<status>.
        return "payOrderId=" + orderId + "&resultType=" + status;
    }
}
