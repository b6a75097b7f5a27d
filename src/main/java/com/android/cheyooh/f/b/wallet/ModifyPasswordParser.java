/*
 * Status-only reply parser; the caller supplies the method name and nothing else is read.
 */
package com.android.cheyooh.f.b.wallet;

import com.android.cheyooh.net.result.ApiResponse;

/** Reply of a password change: status only. */
public class ModifyPasswordParser extends ApiResponse {

    public ModifyPasswordParser(String method) {
        super(method);
    }
}
