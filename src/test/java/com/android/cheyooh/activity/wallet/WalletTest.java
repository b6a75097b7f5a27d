/*
 * Logs a phone user in against a fresh stub server before each test, gives that user a balance of
 * 100.00 and one wallet entry, and stops the server afterwards. One test checks that the summary
 * and detail screens show the balance and the entry, including after the detail screen is
 * recreated. The other fills the take-out form in three steps: an unreadable amount, an amount
 * over the balance, then a valid take-out confirmed with the code the stub sent. It then reads the
 * new balance and the card number the server received.
 */
package com.android.cheyooh.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.CheyoohServer;

/** The wallet: the server's balance and entries are shown; a take-out within the balance goes out, beyond it or
 * unreadable not. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private static final String PHONE = "13900007777";
    /**
     * Started per test in login rather than once per class, so each test begins with the same
     * balance and a single entry.
     */
    private CheyoohServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void login() throws Exception {
        server = StubServer.start();
        LoggedInUser.login(context, PHONE);
        Map<String, String> user = server.getState().user(PHONE);
        user.put("balance", "100.00");
        Map<String, String> entry = new java.util.HashMap<String, String>();
        entry.put("id", "1");
        entry.put("title", "洗车返现");
        entry.put("money", "+100.00");
        entry.put("time", "2026-12-01 10:00");
        server.getState().list(PHONE, "wallet_items").add(entry);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void balanceAndEntriesAreShown() throws Exception {
        UserWalletListActivity overview = Robolectric.buildActivity(UserWalletListActivity.class).setup().get();
        StubServer.run(1500);
        // The summary shows the balance with a yuan sign and two decimals.
        assertEquals("¥100.00", ((TextView) overview.findViewById(R.id.user_wallet_balance)).getText().toString());

        // The controller is kept so that the same detail screen can be recreated further down.
        ActivityController<UserWalletActivity> controller = Robolectric.buildActivity(UserWalletActivity.class).setup();
        StubServer.run(1500);
        UserWalletActivity detail = controller.get();
        assertTrue(StubServer.visibleTexts(detail).toString(), StubServer.visibleTexts(detail).contains("洗车返现"));
        assertTrue(StubServer.visibleTexts(detail).contains("¥100.00"));

        // a configuration change recreates the screen, which loads again
        detail = controller.recreate().get();
        StubServer.run(1500);
        assertTrue(StubServer.visibleTexts(detail).toString(), StubServer.visibleTexts(detail).contains("洗车返现"));
    }

    @Test
    public void takeOutBeyondTheBalanceIsRefusedWithinItGoesOut() throws Exception {
        UserBalanceTakeoutActivity activity = Robolectric.buildActivity(UserBalanceTakeoutActivity.class).setup().get();
        StubServer.run(1500);
        ((EditText) activity.findViewById(R.id.user_wallet_out_amount)).setText(".");
        activity.findViewById(R.id.user_wallet_out_submit).performClick();
        assertEquals(context.getString(R.string.user_wallet_input_balance), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.user_wallet_out_amount)).setText("150");
        activity.findViewById(R.id.user_wallet_out_submit).performClick();
        assertEquals(context.getString(R.string.please_input_suitable_money, 100.0), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.user_wallet_out_amount)).setText("40");
        ((TextView) activity.findViewById(R.id.user_wallet_bank)).setText("招商银行");
        ((TextView) activity.findViewById(R.id.user_wallet_card_addr)).setText("广东深圳");
        ((EditText) activity.findViewById(R.id.user_wallet_card)).setText("6225 8800 1234 5678");
        ((EditText) activity.findViewById(R.id.user_wallet_card_name)).setText("张三");
        // Asks for a verification code; the stub records the code it sends, and getSentCode reads
        // it back for the form.
        activity.findViewById(R.id.tv_verify).performClick();
        StubServer.run(1500);
        ((EditText) activity.findViewById(R.id.et_verificationCode)).setText(server.getState().getSentCode(PHONE));
        activity.findViewById(R.id.user_wallet_out_submit).performClick();
        StubServer.run(1500);

        // 100.00 minus 40 leaves 60.00. The card number arrives without the spaces typed into the
        // field.
        assertEquals("60.00", server.getState().user(PHONE).get("balance"));
        assertEquals("6225880012345678", server.getState().received("user_wallet_takeOut").get(0).get("cardNumber"));
    }
}
