/*
 * Registers a phone number through the same request and NetTask the app uses, then saves a
 * UserInfo so that later code sees this user as logged in.
 */
package com.android.cheyooh;

import android.content.Context;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.f.a.user.RegisterRequest;
import com.android.cheyooh.net.task.NetTask;

/** Logs a user in as the app does: registers the phone at the stand-in server, then keeps the user's profile. */
public final class LoggedInUser {

    private LoggedInUser() {
    }

    public static void login(Context context, String phone) {
        RegisterRequest request = new RegisterRequest(phone, "secret");
        // The result is read as soon as run returns; a non-zero error code stops the login with
        // the server's message, and no user is saved.
        new NetTask(context, request, 0).run();
        if (request.getResultData().getErrorCode() != 0) {
            throw new IllegalStateException("register failed: " + request.getResultData().getErrorMessage());
        }
        UserInfo info = new UserInfo();
        info.setLoginName(phone);
        info.setMobile(phone);
        // Login name, mobile and member id all take the phone number.
        info.setMemberid(phone);
        UserInfo.saveUserInfo(context, info);
    }
}
