/*
 * One check that either lets a logged-in user go on or sends the user to the login screen.
 */
package com.android.cheyooh.util;

import android.app.Activity;
import android.content.Intent;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.activity.user.UserLoginActivity;

public class AppUtil {

    /**
     * Whether the user is logged in; when not, the login screen is opened.
     */
    public static boolean checkLogin(Activity activity) {
        if (UserInfo.isLogin(activity)) {
            return true;
        }
        // The screen is only started; false tells the caller to stop, and the login result is not
        // waited for.
        activity.startActivity(new Intent(activity, UserLoginActivity.class));
        return false;
    }
}
