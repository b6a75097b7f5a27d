/*
 * Adds oil cards through AddOilCardActivity for a logged-in user and checks what the CheyoohServer
 * holds and what OilCardCheckActivity lists. Here a new server starts and the user logs in before
 * every test and the server stops after each, so a card added in one test is never held by the
 * server in the other. add fills the card number twice plus a name, presses confirm and waits 2000
 * ms for the server.
 */
package com.android.cheyooh.activity.oilcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import stubserver.CheyoohServer;

/** Adding an oil card: the number is checked, an added card reaches the server and shows in the card list. */
@RunWith(RobolectricTestRunner.class)
public class OilCardsTest {

    private CheyoohServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Starting the server before logging in keeps the order of the other tests: server first, then
     * user.
     */
    @Before
    public void login() throws Exception {
        server = StubServer.start();
        LoggedInUser.login(context, "13900005555");
    }

    @After
    public void stop() {
        server.stop();
    }

    private static AddOilCardActivity add(String cardNo, String confirm) throws Exception {
        AddOilCardActivity activity = Robolectric.buildActivity(AddOilCardActivity.class).setup().get();
        // The phone field is filled from the logged-in user before anything is typed.
        assertEquals("13900005555", ((EditText) activity.findViewById(R.id.et_phone)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_card_no)).setText(cardNo);
        ((EditText) activity.findViewById(R.id.et_confirm_card_no)).setText(confirm);
        ((EditText) activity.findViewById(R.id.et_name)).setText("张三");
        activity.findViewById(R.id.bt_confirm_add).performClick();
        StubServer.run(2000);
        return activity;
    }

    @Test
    public void addedCardShowsInTheCardList() throws Exception {
        AddOilCardActivity activity = add("1000114400001234567", "1000114400001234567");
        assertTrue(activity.isFinishing());
        // Success finishes the screen with result code 2, not RESULT_OK.
        assertEquals(2, shadowOf(activity).getResultCode());

        OilCardCheckActivity list = Robolectric.buildActivity(OilCardCheckActivity.class).setup().get();
        StubServer.run(2000);
        assertTrue(StubServer.visibleTexts(list).toString(),
                StubServer.visibleTexts(list).toString().replace(" ", "").contains("1000114400001234567"));
    }

    @Test
    public void badNumbersAreRefused() throws Exception {
        // Fifteen digits are refused for their format.
        add("800011320000123", "800011320000123");
        assertEquals("您输入的油卡号格式有误", ShadowToast.getTextOfLatestToast());
        // Two numbers that differ in their last digit are refused as not matching.
        add("9000113200001234", "9000113200001235");
        assertEquals("您两次输入的油卡号不一致", ShadowToast.getTextOfLatestToast());
        // Neither refused card reached the server.
        assertEquals(0, server.getState().list("13900005555", "oilcards").size());
    }
}
