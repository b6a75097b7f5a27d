/*
 * Checks the points screen for a logged-in user against a stub server that is started and stopped
 * around each test. The server is told the user's total before the screen is built. The screen
 * must then show that total and 0 for today. Its mall button must start an intent whose extras
 * carry the same total.
 */
package com.android.cheyooh.activity.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.android.cheyooh.LoggedInUser;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CheyoohServer;

/** My points: what the server counts for the user, and the points mall it opens with them. */
@RunWith(RobolectricTestRunner.class)
public class IntegralActivityTest {

    private static final String PHONE = "13900003131";
    private CheyoohServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void login() throws Exception {
        server = StubServer.start();
        LoggedInUser.login(context, PHONE);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void showsTheUsersPointsAndOpensThePointsMall() throws Exception {
        // The total is set on the server's record for PHONE before the activity is built, so the
        // screen's first request already gets 120.
        server.getState().user(PHONE).put("total_integral", "120");
        IntegralActivity activity = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        StubServer.run(1500);
        assertEquals("120", ((TextView) activity.findViewById(R.id.tv_integral_total)).getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_integral_today)).getText().toString());

        activity.findViewById(R.id.btn_integral_mall).performClick();
        StubServer.run(1500);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // String.valueOf keeps the message printable even when no activity was started. The extras
        // must include credits=120, the same total the screen showed.
        assertTrue(String.valueOf(next), next != null && String.valueOf(next.getExtras()).contains("credits=120"));
    }
}
