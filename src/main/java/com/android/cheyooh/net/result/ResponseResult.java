/*
 * Adds nothing to ApiResponse, so only the status of info is parsed.
 */
package com.android.cheyooh.net.result;

/** A status-only reply, under the name the licence list reads it by. */
public class ResponseResult extends ApiResponse {

    public ResponseResult(String method) {
        super(method);
    }
}
