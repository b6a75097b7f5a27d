/*
 * A reply that carries only the info status, with no parsing of its own beyond ApiResponse.
 */
package com.android.cheyooh.net.response;

import com.android.cheyooh.net.result.ApiResponse;

/**
 * A status-only reply ({@code <info code msg>}), under the name the agency order list reads it by.
 */
public class BaseResponse extends ApiResponse {

    public BaseResponse(String method) {
        super(method);
    }
}
