/*
 * Sends the user_wallet_list request and parses the reply with a UserWalletListResultData of the
 * same name.
 */
package com.android.cheyooh.network.engine.user;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.network.resultdata.user.UserWalletListResultData;

/**
 * The balance of the user's wallet.
 */
public class UserWalletListEngine extends BaseNetEngine {

    public UserWalletListEngine() {
        requestMode = 0;
        resultData = new UserWalletListResultData(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "user_wallet_list";
    }
}
