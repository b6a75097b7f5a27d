package com.android.cheyooh.net.response;

/**
 * A status-only reply, under the name the violation engines and share/collect requests create.
 */
public class ApiRequest extends BaseResponse {

    public ApiRequest(String method) {
        super(method);
    }
}
