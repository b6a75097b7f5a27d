/*
 * Opens the splash activity with a link and checks which screen its jump_mode starts, and that the
 * splash finishes. Then, with the server running, it taps the splash ad and checks that the ad's
 * page opens and that the click is reported once. The helper open builds, sets up and inspects one
 * activity per link.
 */
package com.android.cheyooh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.exchange.UserWalletCardActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.util.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CheyoohServer;

/** Links into the app (cheyooh://...?jump_mode=) and a tap on the splash ad. */
@RunWith(RobolectricTestRunner.class)
public class LoadingLinksTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Intent open(String query) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cheyooh://open?" + query));
        // setup runs the lifecycle up to resumed, so the jump happens within this call without
        // running the looper.
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, link).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        return next;
    }

    @Test
    public void jumpModesOpenTheirPages() {
        // The url parameter is percent-encoded in the link and must arrive decoded in the extra.
        Intent page = open("jump_mode=cyb_jump_h5&url=http%3A%2F%2Fh5.carapp.example%2Fact%2Fwinter.html");
        assertEquals(ActivitiesActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://h5.carapp.example/act/winter.html", page.getStringExtra("url"));
        assertEquals(ActivitiesActivity.class.getName(), open("jump_mode=wz_agency").getComponent().getClassName());

        // Without a saved user this jump leads to login instead, carrying forward 5.
        Intent login = open("jump_mode=my_cardlist");
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(5, login.getIntExtra("forward", 0));
        UserInfo user = new UserInfo();
        user.setLoginName("13800138000");
        // Once a user is saved, the same link goes straight to the card list, so the order of
        // these steps matters.
        UserInfo.saveUserInfo(context, user);
        assertEquals(UserWalletCardActivity.class.getName(), open("jump_mode=my_cardlist").getComponent().getClassName());
    }

    @Test
    public void aTapOnTheSplashAdOpensItsPageAndIsCountedOnce() throws Exception {
        CheyoohServer server = StubServer.start();
        try {
            context.getSharedPreferences("home_setting", Context.MODE_PRIVATE).edit()
                    .putString("last_start_version", NetworkUtil.getVersionName(context)).commit();
            // The splash waits 1.5 s for the server's ad; on a busy machine a cold JVM can miss it, so the splash is opened again.
            LoadingActivity activity = null;
            // Each try builds a fresh splash and gives it 2.5 s, and the loop stops as soon as the
            // ad view shows or after three tries.
            for (int i = 0; i < 3 && (activity == null || !activity.findViewById(R.id.loading_iv_ad).isShown()); i++) {
                activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
                StubServer.run(2500);
            }
            activity.findViewById(R.id.loading_iv_ad).performClick();
            StubServer.run(1500);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(ActivitiesActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://h5.carapp.example/act/winter.html", page.getStringExtra("url"));
            // The server records each request by name, and exactly one ad_cpc_statistics request
            // shows the tap was counted once.
            assertEquals(1, server.getState().received("ad_cpc_statistics").size());
        } finally {
            // Stopping in finally frees the port even when an assertion fails, though the proxy
            // properties stay set.
            server.stop();
        }
    }
}
