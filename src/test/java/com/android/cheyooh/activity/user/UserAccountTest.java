/*
 * Drives the account screens under Robolectric against a stub server that is started before each
 * test and stopped after it. Most tests first create an account with registerOnly, so the server
 * knows the phone with the password "secret" while the app starts logged out. The login helpers
 * fill in the phone and password, click the login button and give StubServer.run time before
 * returning the activity. The tests then check whether the activity finished, its result code, and
 * the UserInfo stored on the device. Each test uses its own phone number.
 */
package com.android.cheyooh.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.android.cheyooh.LoggedInUser;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.f.a.user.RegisterRequest;
import com.android.cheyooh.fragment2.LoginFragment;
import com.android.cheyooh.net.task.NetTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubserver.CheyoohServer;

/** The account: logging in by password or SMS code, resetting the password, editing the profile, logging out. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

    /**
     * Replaced in failedProfileSaveCanBeRetried when the server is stopped and started again, so
     * tearDown stops whichever instance is current at the end.
     */
    private CheyoohServer server;
    /**
     * The application context, used by the helpers and by the UserInfo and LoggedInUser calls that
     * read and write the stored login.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Stops the current server, including one restarted in the middle of a test.
        server.stop();
    }

    /**
     * Registers the phone with the password "secret" by running the NetTask directly on this
     * thread. It then logs out, so the screen under test starts logged out whatever the
     * registration stored locally.
     */
    private void registerOnly(String phone) {
        new NetTask(context, new RegisterRequest(phone, "secret"), 0).run();
        UserInfo.logout(context);
    }

    /**
     * Opens the login screen with a plain intent; the overload below takes an intent that carries
     * extras.
     */
    private static UserLoginActivity login(String phone, String password) throws Exception {
        return login(new android.content.Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class),
                phone, password);
    }

    private static UserLoginActivity login(android.content.Intent intent, String phone, String password)
            throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are found and filled.
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.user_login_layout_phone_num_et)).setText(phone);
        ((EditText) activity.findViewById(R.id.user_login_layout_password_et)).setText(password);
        activity.findViewById(R.id.user_login_layout_btn).performClick();
        // Gives the login request time to answer before the caller checks whether the activity
        // finished.
        StubServer.run(2000);
        return activity;
    }

    @Test
    public void wrongPasswordIsRefusedRightOneLogsIn() throws Exception {
        registerOnly("13900002221");
        // Differs from "secret" only in the case of its last letter, so this refusal shows that
        // the password check is case-sensitive.
        UserLoginActivity wrong = login("13900002221", "secreT");
        assertFalse(wrong.isFinishing());
        assertFalse(UserInfo.isLogin(context));
        // The toast text is compared exactly, so a change in the wording of the refusal fails
        // here.
        assertEquals("wrong user name or password", ShadowToast.getTextOfLatestToast());

        UserLoginActivity right = login("13900002221", "secret");
        // A successful login finishes the screen with RESULT_OK, the result its caller reads.
        assertTrue(right.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(right).getResultCode());
        assertTrue(UserInfo.isLogin(context));
        assertEquals("13900002221", UserInfo.getUserInfo(context).getMobile());
    }

    @Test
    public void loginFromTheMallOrderScreenReturnsToIt() throws Exception {
        registerOnly("13900002226");
        // The forward extra 3 must not change the outcome: the screen still finishes with
        // RESULT_OK, so the order screen that opened it gets its result.
        android.content.Intent fromPay = new android.content.Intent(context, UserLoginActivity.class)
                .putExtra("forward", 3);                                     // as PaySubmitOrderActivity sends it
        UserLoginActivity activity = login(fromPay, "13900002226", "secret");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }

    /**
     * The code tab. The login screen's tab titles are blanked in the app, which makes both tabs password
     * tabs; the code tab is put on the screen here as the screen builds it (LoginFragment.newInstance(11)).
     */
    @Test
    public void smsCodeLogsIn() throws Exception {
        // The screen is built first so its fragment manager exists. The code tab is then added
        // over it under android.R.id.content, and commitNow attaches it at once so its view can be
        // searched.
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        LoginFragment codeTab = LoginFragment.newInstance(11);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, codeTab).commitNow();
        View tab = codeTab.getView();
        ((EditText) tab.findViewById(R.id.user_login_layout_phone_num_et)).setText("13900002224");
        // Asks the server to send a code; getSentCode then reads back the code the stub recorded
        // for this phone.
        tab.findViewById(R.id.tv_verify).performClick();
        StubServer.run(1500);
        String code = server.getState().getSentCode("13900002224");
        ((EditText) tab.findViewById(R.id.et_verificationcode)).setText("0000".equals(code) ? "1111" : "0000");
        tab.findViewById(R.id.user_login_layout_btn).performClick();
        StubServer.run(1500);
        assertFalse(activity.isFinishing());                                         // a wrong code

        ((EditText) tab.findViewById(R.id.et_verificationcode)).setText(code);
        // The same tab, now with the code the server really sent, must log in and finish the
        // screen.
        tab.findViewById(R.id.user_login_layout_btn).performClick();
        StubServer.run(1500);
        assertTrue(activity.isFinishing());
        assertEquals("13900002224", UserInfo.getUserInfo(context).getMobile());
    }

    @Test
    public void resetPasswordRetiresTheOldOne() throws Exception {
        registerOnly("13900002222");
        UserResetPasswordActivity reset = Robolectric.buildActivity(UserResetPasswordActivity.class).setup().get();
        ((EditText) reset.findViewById(R.id.user_reset_phone)).setText("13900002222");
        reset.findViewById(R.id.user_reset_btn).performClick();
        StubServer.run(2000);
        // The screen finishing is not enough on its own; the login with the old password must now
        // fail, which shows the server replaced it.
        assertTrue(reset.isFinishing());
        assertFalse(login("13900002222", "secret").isFinishing());
    }

    @Test
    public void editedProfileIsKeptAndLogoutForgetsIt() throws Exception {
        registerOnly("13900002223");
        login("13900002223", "secret");
        // Opened after the login, so the form shows the current user's profile, with the nickname
        // field still editable.
        UserEditInfoActivity edit = Robolectric.buildActivity(UserEditInfoActivity.class).setup().get();
        assertTrue(edit.findViewById(R.id.to_perfect_name_et).isEnabled());
        ((EditText) edit.findViewById(R.id.to_perfect_name_et)).setText("Driver Li");
        ((EditText) edit.findViewById(R.id.et_email)).setText("li@mail.example");
        // Chooses women; the stored gender is then 2, while ll_man later gives 1.
        edit.findViewById(R.id.ll_women).performClick();
        edit.findViewById(R.id.to_perfect_save_btn).performClick();
        StubServer.run(2000);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(edit).getResultCode());
        UserInfo saved = UserInfo.getUserInfo(context);
        assertEquals("li@mail.example", saved.getEmail());
        assertEquals(2, saved.getGender());
        // The nickname is checked at the server, in the stub's record for this phone under
        // nick_name, not in the local UserInfo.
        assertEquals("Driver Li", server.getState().user("13900002223").get("nick_name"));

        UserEditInfoActivity again = Robolectric.buildActivity(UserEditInfoActivity.class).setup().get();
        assertFalse(again.findViewById(R.id.to_perfect_name_et).isEnabled());      // a nickname is set once
        again.findViewById(R.id.ll_man).performClick();
        again.findViewById(R.id.to_perfect_save_btn).performClick();
        StubServer.run(2000);
        assertEquals(1, UserInfo.getUserInfo(context).getGender());
        assertEquals(0, UserInfo.getUserInfo(context).getIsNickNameEditable());     // and stays locked

        UserInformationActivity info = Robolectric.buildActivity(UserInformationActivity.class).setup().get();
        assertTrue(StubServer.visibleTexts(info).contains("li@mail.example"));
        // Logging out needs no server reply: isLogin is already false right after the click, with
        // no StubServer.run in between.
        info.findViewById(R.id.user_center_exit_btn).performClick();
        assertFalse(UserInfo.isLogin(context));
    }

    @Test
    public void failedProfileSaveCanBeRetried() throws Exception {
        // Logs in locally through LoggedInUser without registering. The server is stopped before
        // the save, so the request fails and the form stays open.
        LoggedInUser.login(context, "13900002225");
        UserEditInfoActivity edit = Robolectric.buildActivity(UserEditInfoActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.to_perfect_name_et)).setText("Driver Wang");
        ((EditText) edit.findViewById(R.id.et_email)).setText("wang@mail.example");
        edit.findViewById(R.id.ll_man).performClick();
        server.stop();                                                   // the network is gone
        edit.findViewById(R.id.to_perfect_save_btn).performClick();
        StubServer.run(2000);
        assertFalse(edit.isFinishing());
        // The failure toast is compared with the app's request_falid string, read through the
        // activity so the check follows the resources.
        assertEquals(edit.getString(R.string.request_falid), ShadowToast.getTextOfLatestToast());

        // A new server is started and the login repeated. The same activity, with its form still
        // filled, is then saved again and must now finish.
        server = StubServer.start();                                     // back again
        LoggedInUser.login(context, "13900002225");
        edit.findViewById(R.id.to_perfect_save_btn).performClick();
        StubServer.run(2000);
        assertTrue(edit.isFinishing());
        assertEquals("wang@mail.example", UserInfo.getUserInfo(context).getEmail());
    }
}
