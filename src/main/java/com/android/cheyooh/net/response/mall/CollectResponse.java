/*
 * Status-only reply; ApiResponse reads only the code and message of the info element.
 */
package com.android.cheyooh.net.response.mall;

import com.android.cheyooh.net.result.ApiResponse;

/** Reply of collecting or uncollecting a mall item ({@code mall_collect}): status only. */
public class CollectResponse extends ApiResponse {

    public CollectResponse(String method) {
        super(method);
    }
}
