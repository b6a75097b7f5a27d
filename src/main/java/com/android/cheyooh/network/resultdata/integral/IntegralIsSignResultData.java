/*
 * Reduces the task-list reply to one flag, set from the state attribute of the sign element as
 * XmlResultData visits each element.
 */
package com.android.cheyooh.network.resultdata.integral;

import com.android.cheyooh.net.response.XmlResultData;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/** Whether the user signed in today: {@code <info/>} then {@code <sign state="0|1"/>}. */
public class IntegralIsSignResultData extends XmlResultData {

    private boolean signed;

    public IntegralIsSignResultData(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        signed = false;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("sign".equals(name)) {
            // Only the exact text 1 counts as signed; 0, a missing attribute or any other value
            // gives false.
            signed = "1".equals(attrs.get("state"));
        }
    }

    public boolean isSigned() {
        return signed;
    }
}
