/*
 * Sends the integer_task_list request and parses its reply with an IntegralIsSignResultData. That
 * parser reduces the reply to one signed-today flag, and it takes its name from getRequestName.
 */
package com.android.cheyooh.network.engine.integral;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.network.resultdata.integral.IntegralIsSignResultData;

/**
 * The user's point tasks, read for whether today's sign-in is done.
 */
public class IntegralIsSignNetEngine extends BaseNetEngine {

    public IntegralIsSignNetEngine() {
        requestMode = 0;
        resultData = new IntegralIsSignResultData(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "integer_task_list";
    }
}
