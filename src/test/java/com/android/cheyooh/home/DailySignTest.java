/*
 * Drives a logged-in HomePageActivity against a stub server and signs in twice on the same day.
 * The first sign-in goes through the user centre's sign row, and the second through the home tab's
 * service icon whose link is the day-sign target. Each path opens a dialog that closeSignDialog
 * reads and then closes. The second dialog must say the day is already signed, keep the one-day
 * run and the same total. The stub server must have received exactly one day_sign integral report.
 */
package com.android.cheyooh.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.cheyooh.LoggedInUser;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.util.CityPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.CheyoohServer;

/** The daily sign-in, from the user centre and from the home tab's icon: both show the server's run and points. */
@RunWith(RobolectricTestRunner.class)
public class DailySignTest {

    /**
     * The account logged in before each test, and also the key for reading that user's record from
     * the stub server's state.
     */
    private static final String PHONE = "13900007777";
    private CheyoohServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void login() throws Exception {
        // A new stub server is started for every test, so state from an earlier test's sign-in
        // cannot carry over.
        server = StubServer.start();
        LoggedInUser.login(context, PHONE);
        CityPrefs.saveCities(context, "北京", "1");
    }

    @After
    public void stop() {
        // Stopped after each test so the next @Before can start its own server.
        server.stop();
    }

    /** The sign dialog's days and total, then closes it. */
    private String[] closeSignDialog() {
        // getLatestDialog gives the most recently created dialog, so the sign dialog must be the
        // last one opened; the isShowing check fails if that dialog was already closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Callers index this array as 0 for the headline, 1 for the run of days and 2 for the
        // total points.
        String[] shown = {text(dialog, R.id.tv_up), text(dialog, R.id.tv_sign_days), text(dialog, R.id.tv_total_integral)};
        // Closing through the dialog's own close icon means the next call finds a newly opened
        // dialog, not this closed one.
        dialog.findViewById(R.id.iv_close_dialog).performClick();
        return shown;
    }

    private static String text(Dialog dialog, int id) {
        // Each id is expected to be a TextView in the dialog; any other view type throws
        // ClassCastException here.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void signingShowsTheRunAndTheNewTotalThenThatItIsDone() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        StubServer.connect(home);
        StubServer.run(3000);
        // A dialog may or may not have appeared during start-up; it is dismissed only when
        // present, and null is skipped.
        Dialog ad = ShadowDialog.getLatestDialog();
        if (ad != null) {
            ad.dismiss();
        }
        ((RadioButton) home.findViewById(R.id.home_menu_user)).performClick();
        StubServer.run(1500);
        Fragment user = home.getSupportFragmentManager().findFragmentByTag(UserCenterFragment.class.getName());
        user.getView().findViewById(R.id.ll_sign).performClick();
        StubServer.run(2000);
        String[] first = closeSignDialog();
        assertEquals(home.getString(R.string.today_sign_success), first[0]);
        assertEquals("1天", first[1]);
        // The total is checked against the stub server's stored value for this user, not a fixed
        // number.
        assertEquals(server.getState().user(PHONE).get("total_integral"), first[2]);

        ((RadioButton) home.findViewById(R.id.home_menu_home)).performClick();
        StubServer.run(300);
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        AdapterView<?> icons = (AdapterView<?>) tab.getView().findViewById(R.id.home_service_category);
        // Every icon whose link is the day-sign target is clicked; icons with other links are
        // passed over.
        for (int i = 0; i < icons.getAdapter().getCount(); i++) {
            if ("activity_target=day_sign".equals(((AdvertisementModel) icons.getAdapter().getItem(i)).getLinkUrl())) {
                icons.performItemClick(null, i, i);
            }
        }
        StubServer.run(1500);
        String[] again = closeSignDialog();
        // The second path must report the day as already signed, with the run unchanged at one day
        // and the total equal to the first one.
        assertEquals(home.getString(R.string.today_is_signed), again[0]);
        assertEquals("1天", again[1]);
        assertEquals(first[2], again[2]);
        // Counts add_integral requests whose event is day_sign; exactly one proves that the second
        // path did not report a sign-in again.
        int signs = 0;
        for (Map<String, String> report : server.getState().received("add_integral")) {
            signs += "day_sign".equals(report.get("event")) ? 1 : 0;
        }
        assertEquals(1, signs);
    }
}
