/*
 * Fetches the points mall login address from the duiba_url service. A redirect can optionally be
 * appended; the no-argument constructor means no redirect.
 */
package com.android.cheyooh.net.request.integral;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.integral.ApiResult;

/**
 * Login address of the Duiba points mall; with a redirect (taken raw from a "dbredirect=" link)
 * the mall opens that page after login.
 */
public class DuibaRequest extends BaseNetEngine {

    private String redirect;

    public DuibaRequest() {
        this(null);
    }

    public DuibaRequest(String redirect) {
        this.redirect = redirect;
        requestMode = 0;
        resultData = new ApiResult(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "duiba_url";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // A null or empty redirect returns the base URL untouched. Otherwise the redirect is
        // appended exactly as passed, with no encoding added here, so a value already encoded by
        // the caller stays as it is.
        if (url == null || TextUtils.isEmpty(redirect)) {
            return url;
        }
        return url + "&dbredirect=" + redirect;
    }
}
