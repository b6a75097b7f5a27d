/*
 * Keeps the two addresses from a captcha reply, both taken from the attributes of the captcha
 * element. TrafficViolationQueryNetEngine swaps this parser in when a reply holds a captcha
 * element.
 */
package com.android.cheyooh.network.resultdata;

import com.android.cheyooh.net.response.XmlResultData;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * The traffic site asks for a captcha: {@code <info/>} then {@code <captcha image_url=".."
 * response_url=".."/>}; the answer goes to the response url.
 */
public class CaptchaResultData extends XmlResultData {

    private String captchaImageUrl;
    private String responseUrl;

    public CaptchaResultData(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        // Both addresses go back to null, so a reused object never shows those of an earlier
        // reply.
        captchaImageUrl = null;
        responseUrl = null;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        // A missing attribute reads as null, and a second captcha element would overwrite the
        // first pair.
        if ("captcha".equals(name)) {
            captchaImageUrl = attrs.get("image_url");
            responseUrl = attrs.get("response_url");
        }
    }

    public String getCaptchaImageUrl() {
        return captchaImageUrl;
    }

    public String getResponseUrl() {
        return responseUrl;
    }
}
