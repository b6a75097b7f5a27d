/*
 * Parses the device registration reply and keeps the uid it carries. The Context argument is not
 * stored. reset clears the id before each parse.
 */
package com.android.cheyooh.net.response;

import android.content.Context;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reply of the device registration ({@code m=register}): {@code <info code msg uid="..">}; the uid
 * is the register id every later request sends. A {@code <register uid>} or {@code <uid>} element
 * carries it as well.
 */
public class RegisterResponse extends XmlResultData {

    private String registerId;

    public RegisterResponse(Context context) {
        super("register");
    }

    @Override
    protected void reset() {
        registerId = null;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser)
            throws Exception {
        if ("uid".equals(name)) {
            // readText calls nextText, which moves the parser to this element's end tag. The main
            // loop then resumes after it.
            registerId = readText(parser);
        } else if (attrs.get("uid") != null) {
            registerId = attrs.get("uid");
        }
    }

    public String getRegisterId() {
        return registerId;
    }
}
