/*
 * Fixed request backup_note; getRequestName reads no fields, so calling it in the constructor
 * already yields the name for AccountingResponse.
 */
package com.android.cheyooh.net.request;

import com.android.cheyooh.net.response.AccountingResponse;

/**
 * Fetches the user's accounting notes kept on the server.
 */
public class AccountingRequest extends BaseNetEngine {

    public AccountingRequest() {
        requestMode = 0;
        resultData = new AccountingResponse(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "backup_note";
    }
}
