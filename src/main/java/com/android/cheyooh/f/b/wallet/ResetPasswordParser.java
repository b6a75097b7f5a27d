/*
 * Status-only reply parser bound to user_reset_pw, adding nothing to ApiResponse.
 */
package com.android.cheyooh.f.b.wallet;

import com.android.cheyooh.net.result.ApiResponse;

/** Reply of a password reset: status only. */
public class ResetPasswordParser extends ApiResponse {

    public ResetPasswordParser() {
        super("user_reset_pw");
    }
}
