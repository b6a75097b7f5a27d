/*
 * Reports a points event to the add_integral service. The event is written into the URL by
 * String.valueOf, and an optional extra param, URL-encoded, follows it.
 */
package com.android.cheyooh.net.request.integral;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.integral.SignResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Reports an event that earns points (e.g. the daily sign-in).
 */
public class SignTask extends BaseNetEngine {

    private IntegralEvent event;
    private String param;

    public SignTask(IntegralEvent event, String param) {
        this.event = event;
        this.param = param;
        requestMode = 0;
        resultData = new SignResponse(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "add_integral";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        if (url == null) {
            return null;
        }
        // String.valueOf uses the event's toString, so a null event is sent as the text "null".
        url += "&event=" + String.valueOf(event);
        // A null or empty param leaves the parameter out entirely, so only "&event=..." is added.
        if (!TextUtils.isEmpty(param)) {
            try {
                url += "&param=" + URLEncoder.encode(param, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Java requires UTF-8 support, so this fallback to the raw value is not expected
                // to run.
                url += "&param=" + param;
            }
        }
        return url;
    }
}
