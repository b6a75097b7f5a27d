/*
 * Adds nothing to UserDetailData; it passes the context and the request name on, giving
 * user_detailInfo replies their own type.
 */
package com.android.cheyooh.network.resultdata.user;

import android.content.Context;

import com.android.cheyooh.f.b.wallet.UserDetailData;

/** Details of the logged-in user: the reply {@link UserDetailData} reads. */
public class UserDetailInfoResultData extends UserDetailData {

    public UserDetailInfoResultData(Context context, String method) {
        super(context, method);
    }
}
