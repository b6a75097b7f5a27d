/*
 * Checks registration in two stages: the input rules the screen enforces before sending anything,
 * and the server's answer for a new and a taken phone number. fill builds a fresh activity for
 * each attempt, types the phone, password and confirmation and clicks register, so each toast
 * checked belongs to that attempt.
 */
package com.android.cheyooh.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.CheyoohServer;

/** Registering: the input is checked before anything is sent; a new phone number registers, a taken one not. */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest {

    private static UserRegisterActivity fill(String phone, String password, String confirm) {
        UserRegisterActivity activity = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_register_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.user_register_password)).setText(password);
        ((EditText) activity.findViewById(R.id.user_register_password_confirm)).setText(confirm);
        activity.findViewById(R.id.user_register_btn).performClick();
        return activity;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * No stub server runs in this test, so the toasts can only come from the screen's own checks.
     */
    @Test
    public void inputIsCheckedBeforeSending() {
        fill("1380013800", "secret", "secret");          // ten digits
        assertEquals(text(R.string.please_input_valid_phone_num), ShadowToast.getTextOfLatestToast());
        fill("13800138000", "abc", "abc");                // password too short
        assertEquals(text(R.string.please_input_valid_password), ShadowToast.getTextOfLatestToast());
        fill("13800138000", "secret", "secreT");          // typed differently
        assertEquals(text(R.string.password_not_same), ShadowToast.getTextOfLatestToast());
        // Each case above breaks exactly one rule, so its toast names that rule; checkInput
        // returns 0 when no rule is broken.
        assertEquals(0, UserRegisterActivity.checkInput("13800138000", "secret", "secret"));
    }

    @Test
    public void newNumberRegistersTakenNumberDoesNot() throws Exception {
        CheyoohServer server = StubServer.start();
        try {
            // A new number finishes the screen with RESULT_REGISTERED and stores the user as
            // logged in; the same number again keeps the screen open and shows the server's error
            // toast.
            UserRegisterActivity first = fill("13900001111", "secret", "secret");
            StubServer.run(3000);
            assertTrue(first.isFinishing());
            assertEquals(UserRegisterActivity.RESULT_REGISTERED,
                    org.robolectric.Shadows.shadowOf(first).getResultCode());
            // the new user is kept as logged in
            assertTrue(UserInfo.isLogin(first));
            assertEquals("13900001111", UserInfo.getUserInfo(first).getLoginName());

            UserRegisterActivity again = fill("13900001111", "secret", "secret");
            StubServer.run(3000);
            assertFalse(again.isFinishing());
            assertEquals("user exists", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }
}
