/*
 * Thin wrapper over a parser; getData returns it untyped, so callers cast to the parser they set.
 */
package com.android.cheyooh.net.protocol;

import com.android.cheyooh.net.result.BaseResultData;

/** What a {@link BaseRequest} hands back: the parser that read its reply. */
public class BaseResponse {

    private final BaseResultData data;

    public BaseResponse(BaseResultData data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public int getResultCode() {
        // A missing parser reads as -1 and a null message.
        return data == null ? -1 : data.getResultCode();
    }

    public String getMessage() {
        return data == null ? null : data.getMessage();
    }
}
