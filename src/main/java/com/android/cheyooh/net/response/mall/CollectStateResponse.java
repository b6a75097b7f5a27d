/*
 * Keeps the raw state attribute of the collect element as a string, with no conversion, so any
 * value the server sends is passed through. null means no collect element was seen since reset,
 * and callers must tell that apart from "0".
 */
package com.android.cheyooh.net.response.mall;

import com.android.cheyooh.net.response.XmlResultData;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/** Whether the user collected a mall item: {@code <info/>} then {@code <collect state="0|1"/>}. */
public class CollectStateResponse extends XmlResultData {

    private String collectState;

    public CollectStateResponse(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        collectState = null;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("collect".equals(name)) {
            collectState = attrs.get("state");
        }
    }

    public String getCollectState() {
        return collectState;
    }
}
