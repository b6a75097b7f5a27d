/*
 * A status-only reply used for likes and plain comments.
 */
package com.android.cheyooh.net.response.ad;

import com.android.cheyooh.net.result.ApiResponse;

/** Reply of a like or a plain comment: status only. */
public class LikeResponse extends ApiResponse {

    public LikeResponse(String method) {
        super(method);
    }
}
