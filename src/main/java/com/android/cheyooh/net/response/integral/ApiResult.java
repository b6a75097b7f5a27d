/*
 * Keeps the text content of the url element as the page address and ignores all other elements.
 * The text is read through readText on the live parser, which is why this onElement may throw.
 * reset sets the address back to null.
 */
package com.android.cheyooh.net.response.integral;

import com.android.cheyooh.net.response.XmlResultData;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/** A reply carrying a page address (the points mall login link): {@code <info/>} then {@code <url>..</url>}. */
public class ApiResult extends XmlResultData {

    private String url;

    public ApiResult(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        url = null;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser)
            throws Exception {
        if ("url".equals(name)) {
            url = readText(parser);
        }
    }

    public String getUrl() {
        return url;
    }
}
