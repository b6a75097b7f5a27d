/*
 * Sends the captcha answer to an address supplied by the server instead of the usual service URL.
 * That url gets code and notifyUrl, followed by the shared parameters that buildParams returns for
 * driverLicense_query. If either the url or the result of buildParams is null, the whole URL is
 * null.
 */
package com.android.cheyooh.net.request.license;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.license.DriverLicenseQueryResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Driver licence query that answers a captcha: sent to the address the server gave with the
 * captcha, with the typed code and the notify address.
 */
public class DriverLicenseCaptchaRequest extends BaseNetEngine {

    private String url;
    private String code;
    private String notifyUrl;

    public DriverLicenseCaptchaRequest(String url, String code, String notifyUrl) {
        this.url = url;
        this.code = code;
        this.notifyUrl = notifyUrl;
        requestName = "driverLicense_query";
        requestMode = 0;
        resultData = new DriverLicenseQueryResult(requestName);
    }

    @Override
    protected String getRequestName() {
        return requestName;
    }

    @Override
    protected String buildUrl(Context context) {
        if (url == null) {
            return null;
        }
        String params = buildParams(context, requestName);
        if (params == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(url);
        // The separator depends on whether the address already has a query. For example, "h/q?a=1"
        // gets "&code=..." and "h/q" gets "?code=...". A "?" at index 0 counts as no query.
        builder.append(url.indexOf("?") > 0 ? "&" : "?");
        builder.append("code=").append(encode(code));
        builder.append("&notifyUrl=").append(encode(notifyUrl));
        // The output of buildParams is appended right after notifyUrl; no separator is added here.
        builder.append(params);
        return builder.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            // A missing code or notifyUrl is sent as an empty value, e.g. "code=&notifyUrl=".
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
