/*
 * Adds nothing to WalletBalanceResultData; it gives user_wallet_list replies their own type and
 * passes the name through.
 */
package com.android.cheyooh.network.resultdata.user;

import com.android.cheyooh.f.b.wallet.WalletBalanceResultData;

/** Wallet balance and cards: the reply {@link WalletBalanceResultData} reads. */
public class UserWalletListResultData extends WalletBalanceResultData {

    public UserWalletListResultData(String name) {
        super(name);
    }
}
