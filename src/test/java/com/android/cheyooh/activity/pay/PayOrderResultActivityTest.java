/*
 * Opens the pay result page for a given state against a stub server and checks where its scan
 * button leads and the ad the server places there. open builds the page with the state, a fixed
 * payment id and pay type 1, then waits for the server. Each test reuses the same logged-in user
 * and a fresh server.
 */
package com.android.cheyooh.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.cheyooh.LoggedInUser;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.activity.violate.AgencyOrderManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CheyoohServer;

/** The pay result page: its state, the ad the server places there, and the way to the orders of that state. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderResultActivityTest {

    private CheyoohServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void login() throws Exception {
        server = StubServer.start();
        LoggedInUser.login(context, "13900002323");
    }

    @After
    public void stop() {
        server.stop();
    }

    private PayOrderResultActivity open(int state) throws Exception {
        Intent intent = new Intent(context, PayOrderResultActivity.class).putExtra("pay_store_state", state)
                .putExtra("pay_order_id", "PAY1").putExtra("pay_type", 1);
        PayOrderResultActivity activity = Robolectric.buildActivity(PayOrderResultActivity.class, intent).setup().get();
        StubServer.run(1500);
        return activity;
    }

    @Test
    public void eachStateLeadsToItsOrders() throws Exception {
        // Each pair is a pay state and the start page the order list must open at: states 1 and 3
        // lead to page 1, and state 2 leads to page 0.
        int[][] stateAndPage = {{1, 1}, {2, 0}, {3, 1}};
        for (int[] sp : stateAndPage) {
            PayOrderResultActivity activity = open(sp[0]);
            activity.findViewById(R.id.pay_result_btn_scan).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(AgencyOrderManagerActivity.class.getName(), next.getComponent().getClassName());
            // The default of -1 makes a missing start-page extra fail the check.
            assertEquals(sp[1], next.getIntExtra(AgencyOrderManagerActivity.EXTRA_START_PAGE, -1));
        }
    }

    @Test
    public void theServersAdShowsAndOpensItsLink() throws Exception {
        PayOrderResultActivity activity = open(2);
        // State 2 is the failed state, whose page shows the failure message.
        assertTrue(StubServer.visibleTexts(activity).contains("抱歉，您的订单支付失败"));
        View ad = activity.findViewById(R.id.iv_order_result_ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        ad.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The started activity's extras, joined into one string, must hold the ad's link; a
        // missing intent fails the assertion instead of throwing.
        assertTrue(String.valueOf(next), next != null && String.valueOf(next.getExtras()).contains("act/wash.html"));
    }
}
