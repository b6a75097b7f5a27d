package com.android.cheyooh.net.response.mall;

import com.android.cheyooh.net.result.ApiResponse;

/** Reply of collecting or uncollecting a mall item ({@code mall_collect}): status only. */
public class CollectRequest extends ApiResponse {

    public CollectRequest(String method) {
        super(method);
    }
}
