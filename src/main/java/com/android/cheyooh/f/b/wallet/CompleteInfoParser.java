/*
 * Status-only reply parser tied to the fixed method name user_completeInfo, adding nothing to
 * ApiResponse.
 */
package com.android.cheyooh.f.b.wallet;

import com.android.cheyooh.net.result.ApiResponse;

/** Reply of completing the user's details: status only. */
public class CompleteInfoParser extends ApiResponse {

    public CompleteInfoParser() {
        super("user_completeInfo");
    }
}
