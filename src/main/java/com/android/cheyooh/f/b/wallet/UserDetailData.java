/*
 * Wraps a LoginParser to read the user details: the base ContextResultData parses first, then the
 * inner reader fills the UserInfo and its status is copied out.
 */
package com.android.cheyooh.f.b.wallet;

import android.content.Context;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.net.response.ContextResultData;

import java.io.InputStream;

/** Details of the logged-in user: {@code <info/>} then {@code <user .../>}. */
public class UserDetailData extends ContextResultData {

    private final LoginParser reader;

    public UserDetailData(Context context, String method) {
        super(context, method);
        reader = new LoginParser();
    }

    @Override
    public boolean parse(InputStream in) {
        if (!super.parse(in)) {
            return false;
        }
        boolean ok = reader.parse(in);
        // Error code and message come from the inner reader, overriding the base's.
        errorCode = reader.getErrorCode();
        errorMessage = reader.getErrorMessage();
        return ok;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        super.setCancelled(cancelled);
        // Forwarded so the inner reader sees the same cancel flag.
        reader.setCancelled(cancelled);
    }

    public UserInfo getUserInfo() {
        return reader.getUserInfo();
    }
}
