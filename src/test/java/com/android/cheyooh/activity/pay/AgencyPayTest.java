/*
 * Pays an agency fine order with Alipay against a stub server, with the order seeded into the
 * server's agency_orders list in state "0" before each test. pay opens the agency pay screen for
 * that order, picks Alipay, can script Alipay's next answer, submits, and checks the request that
 * was sent. shown opens the order page for an intent and returns its visible texts. The tests
 * cover a cancelled payment followed by paying again from the unpaid order, a voucher that takes
 * its value off and is used once paid, and a paid order that only shows as paid once the server
 * has the money.
 */
package com.android.cheyooh.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.cheyooh.LoggedInUser;
import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.activity.user.UserCenterDaibanCardChoiceActivity;
import com.android.cheyooh.pay.OrderPayHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.CheyoohServer;

/** Paying an agency order with Alipay: left unpaid it stays with the unpaid orders; paid, it shows as paid. */
@RunWith(RobolectricTestRunner.class)
public class AgencyPayTest {

    private static final String PHONE = "13900009999";
    private static final String ORDER = "AG900";
    private CheyoohServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void login() throws Exception {
        server = StubServer.start();
        LoggedInUser.login(context, PHONE);
        // The order map is filled from key/value pairs in insertion order; state "0" is the unpaid
        // state that the first test checks stays unchanged.
        Map<String, String> order = new LinkedHashMap<String, String>();
        for (String[] kv : new String[][] {{"orderId", ORDER}, {"lpn", "粤B12345"}, {"date", "2026-11-01 08:00:00"},
                {"location", "深南大道"}, {"reason", "违停"}, {"penalty", "200"}, {"fee", "20"}, {"points", "3"},
                {"submitTime", "2026-12-14 06:00:00"}, {"state", "0"}}) {
            order.put(kv[0], kv[1]);
        }
        // Adding to the list returned by the server state puts the order among PHONE's agency
        // orders before any screen loads.
        server.getState().list(PHONE, "agency_orders").add(order);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Pays the order with Alipay, which answers with that status; returns the pay screen. */
    private PayOrderAgencyActiveActivity pay(String alipayStatus) throws Exception {
        OrderInfoModel info = new OrderInfoModel();
        info.setOrderId(ORDER);
        info.setSerial_no(ORDER);
        // The total of 220 is the seeded penalty of 200 plus the fee of 20.
        info.setTotalCost(220);
        info.setCount(1);
        Intent intent = new Intent(context, PayOrderAgencyActiveActivity.class)
                .putExtra(PayOrderActiveBaseActivity.SUBMIT_ORDER_INFO_KEY, info)
                .putExtra("card_no", "").putExtra("card_value", "0");
        PayOrderAgencyActiveActivity activity = Robolectric.buildActivity(PayOrderAgencyActiveActivity.class, intent)
                .setup().get();
        ((RadioButton) activity.findViewById(R.id.radioBtnZhifubao)).setChecked(true);
        // With null, no answer is scripted, which the first test treats as a cancelled payment.
        if (alipayStatus != null) {
            PayTask.answerNextPayWith(alipayStatus);
        }
        activity.findViewById(R.id.order_submit).performClick();
        StubServer.run(2000);
        List<Map<String, String>> sent = server.getState().received("pay_order_info");
        // Whatever the answer, the last pay_order_info request must carry pay_type "1", the code
        // sent for the Alipay choice.
        assertEquals("1", sent.get(sent.size() - 1).get("pay_type"));
        return activity;
    }

    /**
     * Each call builds a new page, so it reloads what the server holds at that moment.
     */
    private List<String> shown(Intent intent) throws Exception {
        Activity page = Robolectric.buildActivity(PayOrderCancelActivity.class, intent).setup().get();
        StubServer.run(2000);
        return StubServer.visibleTexts(page);
    }

    @Test
    public void unpaidOrderStaysUnpaid() throws Exception {
        PayOrderAgencyActiveActivity activity = pay(null);          // Alipay: cancelled
        // A cancelled payment starts no page and leaves the seeded order in state "0".
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("0", server.getState().list(PHONE, "agency_orders").get(0).get("state"));

        // back: the dialog leads to the unpaid order, and "pay on" from there pays again
        activity.onBackPressed();
        // The dialog's second button opens the unpaid order page for a result, and that intent
        // carries ORDER.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_button2).performClick();
        Intent unpaid = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ORDER, unpaid.getStringExtra(PayOrderCancelActivity.EXTRA_ORDER_ID));
        PayOrderCancelActivity page = Robolectric.buildActivity(PayOrderCancelActivity.class, unpaid).setup().get();
        StubServer.run(2000);
        assertTrue(StubServer.visibleTexts(page).toString(), StubServer.visibleTexts(page).contains("粤B12345"));
        page.findViewById(R.id.go_to_pay).performClick();
        // The page's result code is fed back to the pay screen as if it had returned, which starts
        // a second payment, so pay_order_info has been received twice.
        shadowOf(activity).receiveResult(unpaid, shadowOf(page).getResultCode(), null);
        StubServer.run(2000);
        assertEquals(2, server.getState().received("pay_order_info").size());
    }

    @Test
    public void aVoucherTakesItsValueOffAndIsUsedOncePaid() throws Exception {
        // The voucher choice screen is given a total of 220.0 for one order.
        Intent intent = new Intent(context, UserCenterDaibanCardChoiceActivity.class)
                .putExtra("total_money", 220.0).putExtra("check_num", 1);
        UserCenterDaibanCardChoiceActivity choice = Robolectric.buildActivity(UserCenterDaibanCardChoiceActivity.class,
                intent).setup().get();
        StubServer.run(1500);
        choice.findViewById(R.id.rl_daiban_card_content).performClick();
        Intent pick = shadowOf(choice).getNextStartedActivityForResult().intent;
        DaiBanCardChoiceActivity cards = Robolectric.buildActivity(DaiBanCardChoiceActivity.class, pick).setup().get();
        StubServer.run(1500);
        ListView list = (ListView) cards.findViewById(R.id.lv_daiban_cards);
        // The first listed voucher is clicked using the row view the adapter builds, then
        // confirmed, and its result is handed back to the choice screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        cards.findViewById(R.id.btn_card_confirm).performClick();
        shadowOf(choice).receiveResult(pick, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        // The voucher's value comes off the total: 220 − 10 = 210.00.
        assertEquals("¥210.00", ((TextView) choice.findViewById(R.id.order_repay_price)).getText().toString());

        ((RadioButton) choice.findViewById(R.id.radioBtnZhifubao)).setChecked(true);
        choice.findViewById(R.id.order_submit).performClick();
        Intent chosen = shadowOf(choice).getResultIntent();
        // Submitting finishes the choice with result code 2 and an intent that carries payType and
        // cardNo.
        assertEquals(2, shadowOf(choice).getResultCode());
        String cardNo = chosen.getStringExtra("cardNo");

        // what the order list does with the choice
        PayTask.answerNextPayWith("9000");
        // The handler the order list uses is called directly with the chosen pay type and card,
        // after Alipay is scripted to answer "9000".
        new OrderPayHandler(choice).requestPayOrderWithCard(1, ORDER, chosen.getIntExtra("payType", 0), cardNo);
        StubServer.run(2000);
        String payId = server.getState().paymentOf(ORDER);
        // The server's payment for ORDER is 210.00, the price after the voucher.
        assertEquals("210.00", server.getState().payment(payId).get("amount"));
        Map<String, String> voucher = null;
        // Finds the voucher among PHONE's cards by its number.
        for (Map<String, String> c : server.getState().list(PHONE, "cards")) {
            if (c.get("card_no").equals(cardNo)) {
                voucher = c;
            }
        }
        // The voucher is in state "1" while the order is unpaid and turns "2" only when the
        // payment is marked paid.
        assertEquals("1", voucher.get("state"));
        server.getState().markPaid(payId);
        assertEquals("2", voucher.get("state"));
    }

    @Test
    public void paidOrderShowsAsPaid() throws Exception {
        // With the "9000" answer, the pay screen moves on to PayOrderCancelActivity, flagged as a
        // successful payment.
        PayOrderAgencyActiveActivity activity = pay("9000");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayOrderCancelActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(PayOrderCancelActivity.EXTRA_PAY_SUCCESS, false));
        assertFalse(shown(next).contains("粤B12345"));               // the server has not seen the money yet

        // Only after the server marks the payment paid does the page list the order with its
        // plate.
        server.getState().markPaid(server.getState().paymentOf(ORDER));
        assertTrue(shown(next).toString(), shown(next).contains("粤B12345"));
    }
}
