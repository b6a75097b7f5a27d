/*
 * Keeps the attribute map of the integral element and exposes each points field through a getter
 * that looks up its key. Values stay as the strings that were sent. The map starts empty and reset
 * empties it again, so a missing attribute, or a reply with no integral element, makes a getter
 * return null rather than fail. getRetCode only forwards the status read from info.
 */
package com.android.cheyooh.net.response.integral;

import com.android.cheyooh.net.response.XmlResultData;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Points of the user: {@code <info/>} then {@code <integral total_integral today_integral
 * user_role sign_days sign_integral serial_num amount index total/>}.
 */
public class IntegralData extends XmlResultData {

    private Map<String, String> integral = new HashMap<String, String>();

    public IntegralData(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        integral = new HashMap<String, String>();
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("integral".equals(name)) {
            // The attribute map is kept as given, so a second integral element replaces all values
            // instead of merging with them.
            integral = attrs;
        }
    }

    /**
     * Same value as getResultCode: the code parsed from the info element, or -1 until it has been
     * read.
     */
    public int getRetCode() {
        return getResultCode();
    }

    public String getTotalIntegral() {
        return integral.get("total_integral");
    }

    public String getTodayIntegral() {
        return integral.get("today_integral");
    }

    public String getUserRole() {
        return integral.get("user_role");
    }

    public String getSignDays() {
        return integral.get("sign_days");
    }

    public String getSignIntegral() {
        return integral.get("sign_integral");
    }

    public String getSerialNum() {
        return integral.get("serial_num");
    }

    public String getAmount() {
        return integral.get("amount");
    }

    public String getIndex() {
        return integral.get("index");
    }

    public String getTotal() {
        return integral.get("total");
    }
}
