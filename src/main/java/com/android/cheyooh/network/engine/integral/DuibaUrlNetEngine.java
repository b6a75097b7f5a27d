/*
 * Requests the points mall login address under the fixed name duiba_url and parses the reply with
 * a DuibaUrlResultData built with that same name.
 */
package com.android.cheyooh.network.engine.integral;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.network.resultdata.integral.DuibaUrlResultData;

/**
 * Login address of the Duiba points mall.
 */
public class DuibaUrlNetEngine extends BaseNetEngine {

    public DuibaUrlNetEngine() {
        requestMode = 0;
        resultData = new DuibaUrlResultData(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "duiba_url";
    }
}
