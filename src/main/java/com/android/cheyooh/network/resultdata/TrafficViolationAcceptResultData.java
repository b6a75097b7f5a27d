/*
 * Holds the tip of a query accepted to run in the background, read from the accept element.
 * TrafficViolationQueryNetEngine swaps this parser in for that kind of reply.
 */
package com.android.cheyooh.network.resultdata;

import com.android.cheyooh.net.response.XmlResultData;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * The query was accepted and runs in the background: {@code <info/>} then {@code <accept
 * tip=".."/>}; without a tip the info message is the tip.
 */
public class TrafficViolationAcceptResultData extends XmlResultData {

    private String errorTip;

    public TrafficViolationAcceptResultData(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        errorTip = null;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("accept".equals(name)) {
            errorTip = attrs.get("tip");
        }
    }

    public String getErrorTip() {
        // A missing tip attribute falls back to the base error message, so <accept/> returns
        // getErrorMessage(). An empty tip is kept as it is.
        return errorTip != null ? errorTip : getErrorMessage();
    }
}
