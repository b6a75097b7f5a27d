/*
 * Drives the oil-card top-up screens against a stub server that each test starts fresh and stops
 * afterwards, with a logged-in user who already has one saved card. The first test reads that card
 * on the recharge-choice screen, checks how picking a package and an amount changes the price
 * line, and checks where submitting leads. The others order a 500 face-value top-up through
 * orderFaceValue and follow it to payment, the order list, the recharge records and the WeChat
 * answer pages. The helpers at the bottom each build a fresh activity, so every call shows what
 * the server holds at that moment.
 */
package com.android.cheyooh.activity.oilcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.cheyooh.LoggedInUser;
import com.android.cheyooh.Models.oilcard.OilOrderModel;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.activity.chongbei.ChongbeiActivity;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.request.oil.AddOilCardRequest;
import com.android.cheyooh.vb.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import stubserver.CheyoohServer;

/** Topping up an oil card: packages and amounts of the saved card; a face-value top-up ordered and paid. */
@RunWith(RobolectricTestRunner.class)
public class OilRechargeFlowTest {

    private static final String PHONE = "13900006666";
    private static final String CARD = "9000113200001234";
    private CheyoohServer server;
    /**
     * The application context is shared by the login, the request made in setup and the intents
     * the tests build.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void login() throws Exception {
        server = StubServer.start();
        LoggedInUser.login(context, PHONE);
        // The card is saved through the app's own add-card request, with run called directly on
        // the test thread, so the server already holds it when any screen opens.
        new NetTask(context, new AddOilCardRequest("2", PHONE, CARD, "张三"), 0).run();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Casts whatever view has that id to TextView, so it throws if the id is missing or is not a
     * text view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void packagesAndAmountsOfTheSavedCard() throws Exception {
        ChongbeiActivity activity = Robolectric.buildActivity(ChongbeiActivity.class).setup().get();
        StubServer.run(2000);
        View root = activity.getWindow().getDecorView();
        assertEquals("中国石油", text(root, R.id.tv_card_type));
        // Only the last six digits are shown, which for this CARD is "001234".
        assertEquals(CARD.substring(CARD.length() - 6), text(root, R.id.tv_card_no));
        // Before any pick, the first package and the first amount are selected: one month at 100 a
        // month.
        assertEquals("1个月x100元/月=100元", text(root, R.id.tv_recharge_detail));

        GridView money = (GridView) activity.findViewById(R.id.gv_check_money);
        money.performItemClick(null, 1, 1);
        assertEquals("1个月x500元/月=500元", text(root, R.id.tv_recharge_detail));
        GridView packages = (GridView) activity.findViewById(R.id.gv_check_package);
        packages.performItemClick(null, 1, 1);
        // After the second package is picked, six months of 500 gives 3000, and the real price is
        // 2850, that is 3000 × 0.95.
        assertEquals("6个月x500元/月=3000元", text(root, R.id.tv_recharge_detail));
        assertEquals("2850元", text(root, R.id.tv_real_price));

        // a discounted package is bought on the partner's page, for this card and product
        ((CheckBox) activity.findViewById(R.id.cb_tongyi)).setChecked(true);
        // With the agreement box ticked, submitting starts another activity whose extras, joined
        // into one string, must hold the partner address with phone, card and product id.
        activity.findViewById(R.id.order_submit).performClick();
        String partner = String.valueOf(shadowOf(activity).getNextStartedActivity().getExtras());
        assertTrue(partner, partner.contains("cbchannel/index.html?phone=" + PHONE + "&oilcard=" + CARD
                + "&pid=T6-500"));

        // a face-value package (discount 10) is topped up by the app itself
        packages.performItemClick(null, 0, 0);
        // With the first package picked again, submitting opens OilCardRechargeActivity and hands
        // it the saved card under "oil_card_model", the same key orderFaceValue uses.
        activity.findViewById(R.id.order_submit).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OilCardRechargeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CARD, ((OilOrderModel) next.getSerializableExtra("oil_card_model")).getCard_no());
    }

    /** Orders a 500 top-up of the card as a user does, up to the pay page. */
    private OilCardRechargeActivity orderFaceValue() throws Exception {
        // The card model is built by hand, with the same type "2" the card was saved with in
        // login.
        OilOrderModel card = new OilOrderModel();
        card.setCard_no(CARD);
        card.setCard_type("2");
        Intent intent = new Intent(context, OilCardRechargeActivity.class).putExtra("oil_card_model", card);
        OilCardRechargeActivity activity = Robolectric.buildActivity(OilCardRechargeActivity.class, intent)
                .setup().get();
        ((EditText) activity.findViewById(R.id.oil_card_recharge_activity_cardEdit)).setText(CARD);
        // Each StubServer.run follows a step that calls the server and comes before the test reads
        // what that step changed.
        StubServer.run(1500);
        activity.findViewById(R.id.getVerify).performClick();
        // The code typed in next is the one the server recorded as sent to PHONE, so the
        // verification passes.
        StubServer.run(1500);
        ((EditText) activity.findViewById(R.id.order_verifycode)).setText(server.getState().getSentCode(PHONE));
        GridView values = (GridView) activity.findViewById(R.id.oil_card_recharge_activity_values);
        values.performItemClick(null, 2, 2);                  // 500, at 0.99
        ((CheckBox) activity.findViewById(R.id.oil_card_recharge_activity_checkbox)).setChecked(true);
        // Commit is clicked with the agreement box ticked, so the order is placed; callers then
        // find the pay page.
        activity.findViewById(R.id.oil_card_recharge_activity_commit).performClick();
        StubServer.run(2000);
        return activity;
    }

    @Test
    public void faceValueTopUpIsOrderedAndStaysUnpaidUntilPaid() throws Exception {
        OilCardRechargeActivity activity = orderFaceValue();
        View root = activity.getWindow().getDecorView();
        // After the commit, the pay page's order id field names the order the server stored first
        // for PHONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.payPage).getVisibility());
        String orderId = text(root, R.id.orderId);
        List<Map<String, String>> orders = server.getState().list(PHONE, "oil_orders");
        assertEquals(orderId, orders.get(0).get("order_id"));
        // The stored amount is the discounted price, 500 × 0.99 = 495.00, kept as a two-decimal
        // string.
        assertEquals("495.00", orders.get(0).get("money"));

        activity.findViewById(R.id.pay_btn).performClick();
        StubServer.run(2000);
        // The pay click sends the order id to oilcard_pay even though no WeChat answer follows.
        List<Map<String, String>> pays = server.getState().received("oilcard_pay");
        assertEquals(orderId, pays.get(0).get("order_id"));
        assertEquals("0", orders.get(0).get("_state"));            // WeChat is not there: nothing is paid
        // While unpaid, the order is missing from the done tab and the records show it as awaiting
        // payment.
        assertFalse(doneOrders().contains("¥495.00"));

        assertTrue(records().toString(), records().contains("待支付"));

        // Marking the server's payment for this order as paid moves it to the done tab and changes
        // its record to paid; doneOrders and records rebuild their screens, so they see the
        // change.
        server.getState().markPaid(server.getState().paymentOf(orderId));
        assertTrue(doneOrders().contains("¥495.00"));
        assertTrue(records().contains("已支付"));

        // the account status of the paid order: its one term is credited
        OilOrderManagerActivity manager = doneTab();
        // Only the first visible account-detail button among the touchables is clicked, and the
        // loop then stops, so one dialog opens for the lookup below.
        for (View v : manager.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.tv_account_detail && v.isShown()) {
                v.performClick();
                break;
            }
        }
        StubServer.run(1500);
        // The dialog's texts are gathered through texts; the single-term order must show the
        // credited text, term 1 of 1, and the amount 495.00 exactly twice.
        List<String> status = new java.util.ArrayList<String>();
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), status);
        assertTrue(status.toString(), status.contains("已到账"));
        assertTrue(status.toString(), status.contains("第1期/共1期"));
        assertEquals(status.toString(), 2, java.util.Collections.frequency(status, "¥495.00"));
    }

    /**
     * Collects the text of every TextView under view, depth first and in child order; visibility
     * is not checked, so hidden texts count, and so do EditText and Button, which are TextViews.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void weChatAnswersReachTheirPages() throws Exception {
        // Both answers reuse one order: each pay click starts an intent that is handed to
        // WXPayEntryActivity.
        OilCardRechargeActivity activity = orderFaceValue();
        WXAPIFactory.installForTests(0);                   // WeChat answers: paid
        try {
            activity.findViewById(R.id.pay_btn).performClick();
            StubServer.run(2000);
            Intent answer = shadowOf(activity).getNextStartedActivity();
            WXPayEntryActivity wechat = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
            StubServer.run(1000);
            assertEquals(OilCardPayResultActivity.class.getName(),
                    shadowOf(wechat).getNextStartedActivity().getComponent().getClassName());
            // With the paid answer, the app reports resultType "1" to oilcard_pay_result under the
            // server's payment id for the order, not the order id itself.
            Map<String, String> report = server.getState().received("oilcard_pay_result").get(0);
            assertEquals("1", report.get("resultType"));
            assertEquals(server.getState().paymentOf(text(activity.getWindow().getDecorView(), R.id.orderId)),
                    report.get("payOrderId"));

            WXAPIFactory.installForTests(-1);              // WeChat answers: failed
            activity.findViewById(R.id.pay_btn).performClick();
            StubServer.run(2000);
            answer = shadowOf(activity).getNextStartedActivity();
            wechat = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
            StubServer.run(1000);
            // For the failed answer, the test checks the message that WXPayEntryActivity itself
            // shows.
            assertTrue(StubServer.visibleTexts(wechat).contains("支付失败，请稍后再试!"));
        } finally {
            // The scripted WeChat answer is removed even when an assertion fails, so it cannot
            // reach another test.
            WXAPIFactory.uninstallForTests();
        }
    }

    /** What the recharge records show. */
    private static List<String> records() throws Exception {
        // A new records screen is built on each call, so the result reflects the server's state at
        // that moment.
        OilCardRechargeRecordActivity records = Robolectric.buildActivity(OilCardRechargeRecordActivity.class)
                .setup().get();
        StubServer.run(1500);
        return StubServer.visibleTexts(records);
    }

    /** What the "done" tab of the oil order list shows. */
    private static List<String> doneOrders() throws Exception {
        return StubServer.visibleTexts(doneTab());
    }

    /**
     * Opens the order list, checks the done radio button to switch tabs, and waits for the list to
     * load before returning it.
     */
    private static OilOrderManagerActivity doneTab() throws Exception {
        OilOrderManagerActivity orders = Robolectric.buildActivity(OilOrderManagerActivity.class).setup().get();
        ((RadioButton) orders.findViewById(R.id.rb_oil_order_done)).setChecked(true);
        StubServer.run(2000);
        return orders;
    }
}
