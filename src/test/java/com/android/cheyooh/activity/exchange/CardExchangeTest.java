/*
 * Tests the user's wallet cards against a stub server, starting the server and logging in one
 * phone user before each test and stopping the server after it. tap builds the card list, waits
 * for it to fill and clicks the type 1 card with the given name. open then follows the intent that
 * click started into the exchange page. One test saves two cars, chooses a plate in the dialog a
 * voucher opens, and checks what the order screen is sent. The other recharges a phone through a
 * phone card, then reopens the list and the page to see the card marked as used.
 */
package com.android.cheyooh.activity.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.LoggedInUser;
import com.android.cheyooh.Models.wallet.WalletCardModel;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.violate.ViolateAgencyConfirmOrderActivity;
import com.android.cheyooh.database.UserCarDatabase;
import com.android.cheyooh.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.CheyoohServer;

/** My cards: the server's cards are listed by category; a phone card recharges a phone once and then shows as used. */
@RunWith(RobolectricTestRunner.class)
public class CardExchangeTest {

    private static final String PHONE = "13900008888";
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

    /** Opens the card list and taps the card of that name; returns the page it opens. */
    private ExChangePageActivity open(String name) throws Exception {
        UserWalletCardActivity list = tap(name);
        Intent next = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(ExChangePageActivity.class, next).setup().get();
    }

    /** Opens the card list and taps the card of that name. */
    private UserWalletCardActivity tap(String name) throws Exception {
        UserWalletCardActivity list = Robolectric.buildActivity(UserWalletCardActivity.class).setup().get();
        StubServer.run(1500);
        // The list must show 话费卡 before the scan starts. The failure message carries every visible
        // text so a miss shows what was listed.
        assertTrue(StubServer.visibleTexts(list).toString(), StubServer.visibleTexts(list).contains("话费卡"));
        ListView view = (ListView) list.findViewById(R.id.lv_user_wallet_card);
        ListAdapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // A row matches only when it is a WalletCardModel with this exact name and type 1.
            // Other rows fail the instanceof check and are skipped. If no row matches, the loop
            // ends and AssertionError is thrown.
            if (item instanceof WalletCardModel && name.equals(((WalletCardModel) item).getCardName())
                    && ((WalletCardModel) item).getType() == 1) {
                // No row view is passed, and the position doubles as the id.
                view.performItemClick(null, i, i);
                return list;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void anAgencyVoucherGoesWithTheViolationsOfTheChosenCar() throws Exception {
        UserCarInfo.deleteCarByType(context, -1);
        // Each car uses its plate as its local value too. saveCar must return true, or the plate
        // dialog would not hold both cars.
        for (String lpn : new String[] {"京N8K2M1", "粤A12345"}) {
            UserCarInfo car = new UserCarInfo();
            car.setLpn(lpn);
            car.setVin("123456");
            car.setLocal(lpn);
            assertTrue(UserCarDatabase.getInstance(context).saveCar(car));
        }

        UserWalletCardActivity list = tap("违章代办抵用券");
        ListView plates = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_lpn_list);
        // The test does not rely on the dialog's row order, so it looks up 粤A12345's row: 0 if it
        // comes first, otherwise 1.
        int chosen = "粤A12345".equals(plates.getAdapter().getItem(0)) ? 0 : 1;
        plates.performItemClick(null, chosen, chosen);
        // The run comes after the plate click and before the intent is read, so the order screen
        // is started only once its request has been answered.
        StubServer.run(1500);
        Intent order = shadowOf(list).getNextStartedActivity();
        assertEquals(ViolateAgencyConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        // The card number is "DB10-" followed by the memberid the stub server keeps for PHONE. For
        // example, memberid 42 gives "DB10-42".
        assertEquals("DB10-" + server.getState().user(PHONE).get("memberid"), order.getStringExtra("card_no"));
        assertEquals("10", order.getStringExtra("card_value"));
        // The order carries two selected violations for the chosen car.
        assertEquals(2, ((java.util.List<?>) order.getSerializableExtra(
                ViolateAgencyConfirmOrderActivity.SELECTED_VIOLATE_KEY)).size());
    }

    @Test
    public void phoneCardRechargesOnce() throws Exception {
        ExChangePageActivity page = open("10元话费卡");
        // Before any recharge, the page shows the card as 可兑换.
        assertEquals("可兑换", ((TextView) page.findViewById(R.id.tv_exchange_state)).getText().toString());
        ((EditText) page.findViewById(R.id.et_recharge_number)).setText("13800138000");
        page.findViewById(R.id.btn_recharge).performClick();
        StubServer.run(1500);
        // The page reports RESULT_OK only after the run lets the recharge request finish.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // tap builds a fresh list, so 已使用 here reflects the server's new state rather than a stale
        // screen.
        assertTrue(StubServer.visibleTexts(tap("10元话费卡")).contains("已使用"));
        ExChangePageActivity again = open("10元话费卡");
        assertEquals("已使用", ((TextView) again.findViewById(R.id.tv_exchange_state)).getText().toString());
        // The reopened page shows the number that was recharged.
        assertEquals("13800138000", ((TextView) again.findViewById(R.id.tv_exchange_phone)).getText().toString());
    }
}
