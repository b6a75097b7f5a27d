/*
 * Parses the SMS verification reply. The code and token attributes are taken from the verify
 * element. reset clears both before each parse, so a reply without a verify element leaves them
 * null.
 */
package com.android.cheyooh.net.response;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reply of the SMS verification request: {@code <info code msg/>} then {@code <verify code=".."
 * token=".."/>}; the token goes with the code the user types.
 */
public class PhoneVerificationResultData extends XmlResultData {

    private String verifyCode;
    private String verifyToken;

    public PhoneVerificationResultData(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        verifyCode = null;
        verifyToken = null;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser)
            throws Exception {
        if ("verify".equals(name)) {
            // This code attribute belongs to verify. The status code on info is read separately by
            // XmlResultData.
            verifyCode = attrs.get("code");
            // If verify appears more than once, the last element's values win.
            verifyToken = attrs.get("token");
        }
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getVerifyToken() {
        return verifyToken;
    }
}
