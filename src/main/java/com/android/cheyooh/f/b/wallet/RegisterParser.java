package com.android.cheyooh.f.b.wallet;

import com.android.cheyooh.net.result.ApiResponse;

/** Reply of a user registration: status only. */
public class RegisterParser extends ApiResponse {

    public RegisterParser() {
        super("user_register");
    }
}
