/*
 * A status-only reply that adds nothing to BaseResponse.
 */
package com.android.cheyooh.net.response;

/**
 * A status-only reply, created by the violation engines and share/collect requests.
 */
public class StatusResponse extends BaseResponse {

    public StatusResponse(String method) {
        super(method);
    }
}
