/*
 * Status-only reply; ApiResponse parses just the info element.
 */
package com.android.cheyooh.net.response.integral;

import com.android.cheyooh.net.result.ApiResponse;

/** Reply of the daily sign-in: status only. */
public class SignResponse extends ApiResponse {

    public SignResponse(String method) {
        super(method);
    }
}
