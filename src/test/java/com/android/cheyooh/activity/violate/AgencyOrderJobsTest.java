/*
 * Exercises the agency order flow from start to end under Robolectric, against one stub server
 * shared by every test in the class. The server is started once before the first test and stopped
 * after the last. Because the server's state outlives each test, userWithACar gives every test a
 * new phone number and clears the local car, violation and cache data left by earlier tests. The
 * helpers chain: violationScreen saves a Guangzhou car and opens its violation screen,
 * agencyButton presses the agency entry, and confirmAndSubmit fills in and submits the confirm
 * screen and returns the next screen's intent. orderCentre opens the order list, whose tabs are
 * found by fragment type. Assertions read both the screens and the server's recorded orders.
 */
package com.android.cheyooh.activity.violate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.LoggedInUser;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.Models.wallet.WalletCardModel;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.activity.exchange.UserWalletCardActivity;
import com.android.cheyooh.activity.pay.PayOrderActiveBaseActivity;
import com.android.cheyooh.activity.pay.PayOrderAgencyActiveActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.agency.AgencyAlreadyPayOrderFragment;
import com.android.cheyooh.agency.AgencyOrderFragment;
import com.android.cheyooh.database.TrafficViolationDatabase;
import com.android.cheyooh.database.UserCarDatabase;
import com.android.cheyooh.util.AppPaths;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import stubserver.CheyoohServer;

/**
 * The agency (代办) order of a car's violations: chosen on the violation screen, confirmed and submitted up to the
 * pay screen; then in the order centre: unpaid with its 15 minutes, cancelled there, refunded when handling failed.
 */
@RunWith(RobolectricTestRunner.class)
public class AgencyOrderJobsTest {

    private static CheyoohServer server;
    /**
     * Counts the tests started so far; each test appends the current value to its phone, so the
     * first test gets 13800001000 and the second 13800001001.
     */
    private static int users;
    private final Context context = RuntimeEnvironment.getApplication();
    private String phone;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void userWithACar() {
        // Clears the local car rows through deleteByLocal and the violations stored for 粤A12345,
        // which violationScreen saves again, so one test's local rows do not show on another's
        // screens.
        UserCarDatabase.getInstance(context).deleteByLocal(2);
        TrafficViolationDatabase.instance(context).delete("粤A12345");
        // Empties the cache directory file by file. listFiles returns null when the directory does
        // not exist, and the loop condition lets that case pass.
        File[] kept = new File(AppPaths.cacheDir).listFiles();
        for (int i = 0; kept != null && i < kept.length; i++) {
            kept[i].delete();
        }
        phone = "1380000100" + (users++);
    }

    private List<Map<String, String>> serverOrders() {
        // The orders the server holds for the current test's phone, as maps from field name to
        // string value. Tests read these maps, and some change them directly to move an order to a
        // new state.
        return server.getState().list(phone, "agency_orders");
    }

    private TrafficViolationQueryActivity violationScreen() throws Exception {
        // The car is saved to the local database before the screen opens, and is also passed in
        // the intent under user_car.
        UserCarInfo car = new UserCarInfo();
        car.setCarId("1");
        car.setLpn("粤A12345");
        car.setVao("广州");
        car.setCityId("095");
        car.setVin("123456");
        car.saveToDb(context);
        TrafficViolationQueryActivity screen = Robolectric.buildActivity(TrafficViolationQueryActivity.class,
                new Intent().putExtra("user_car", car)).setup().get();
        // Gives the violation query time to come back before the agency button is pressed.
        StubServer.run(4000);
        return screen;
    }

    private static void agencyButton(TrafficViolationQueryActivity screen) throws Exception {
        // The first fragment of the screen is taken as the car's page, which holds the agency
        // entry.
        Fragment page = screen.getSupportFragmentManager().getFragments().get(0);
        page.getView().findViewById(R.id.ll_wzagency_jump).performClick();
        StubServer.run(3000);
    }

    /** The violation screen of the car, the agency button, the confirm screen filled in and submitted. */
    private Intent submitOrder() throws Exception {
        LoggedInUser.login(context, phone);
        TrafficViolationQueryActivity screen = violationScreen();
        agencyButton(screen);
        // The agency button starts the confirm screen; its intent is read from the shadow and
        // passed on.
        return confirmAndSubmit(shadowOf(screen).getNextStartedActivity());
    }

    private Intent confirmAndSubmit(Intent confirmIntent) throws Exception {
        // Fails early if the agency button led to any screen other than the confirm screen.
        assertEquals(ViolateAgencyConfirmOrderActivity.class.getName(), confirmIntent.getComponent().getClassName());
        ViolateAgencyConfirmOrderActivity confirm = Robolectric.buildActivity(ViolateAgencyConfirmOrderActivity.class,
                confirmIntent).setup().get();
        StubServer.run(500);
        // only the violation without points can be handled by the agency in Guangzhou: 150 + 20 fee
        assertTrue(StubServer.visibleTexts(confirm).toString(), StubServer.visibleTexts(confirm).contains("合计：170元"));
        ((EditText) confirm.findViewById(R.id.agency_order_user_name)).setText("张三");
        ((EditText) confirm.findViewById(R.id.agency_order_user_phone)).setText(phone);
        confirm.findViewById(R.id.agency_order_pay).performClick();
        StubServer.run(4000);
        // Returns the intent of whatever the submit started, without checking its type; each
        // caller checks it.
        return shadowOf(confirm).getNextStartedActivity();
    }

    private AgencyOrderManagerActivity orderCentre() throws Exception {
        AgencyOrderManagerActivity centre = Robolectric.buildActivity(AgencyOrderManagerActivity.class).setup().get();
        StubServer.run(3000);
        return centre;
    }

    /**
     * Finds a tab by its fragment class rather than by its position, and fails the test with an
     * AssertionError if no such fragment is attached.
     */
    private static Fragment tab(AgencyOrderManagerActivity centre, Class<?> type) {
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private static ListView orders(Fragment tab) {
        return (ListView) tab.getView().findViewById(R.id.lv_agecny);
    }

    @Test
    public void aSubmittedOrderReachesThePayScreenAndTheUnpaidTab() throws Exception {
        Intent pay = submitOrder();

        assertEquals(PayOrderAgencyActiveActivity.class.getName(), pay.getComponent().getClassName());
        OrderInfoModel order = (OrderInfoModel) pay.getSerializableExtra(PayOrderActiveBaseActivity.SUBMIT_ORDER_INFO_KEY);
        assertEquals(1, serverOrders().size());
        // The server's single order for this phone must carry the same id as the order passed to
        // the pay screen.
        assertEquals(serverOrders().get(0).get("orderId"), order.getOrderId());
        assertEquals("9002", serverOrders().get(0).get("_wzid"));

        AgencyOrderManagerActivity centre = orderCentre();
        ListView unpaid = orders(tab(centre, AgencyOrderFragment.class));
        assertEquals(2, unpaid.getAdapter().getCount());   // and the footer
        AgencyOrderModel listed = (AgencyOrderModel) unpaid.getAdapter().getItem(0);
        assertEquals(order.getOrderId(), listed.getOrderId());
        // getView builds a row outside any layout, with a null convertView, so its countdown can
        // be read directly.
        View row = unpaid.getAdapter().getView(0, null, unpaid);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_order_countdown).getVisibility());
        // "14:" is the minute part of the countdown once the first seconds of the 15 minutes have
        // passed. The seconds depend on timing, so only this part is checked.
        assertTrue(((TextView) row.findViewById(R.id.tv_order_countdown)).getText().toString().contains("14:"));
    }

    @Test
    public void loggingInFromTheAgencyButtonGoesOnToTheAgency() throws Exception {
        // No user is logged in, so the agency button asks first; confirming the dialog starts the
        // login screen.
        TrafficViolationQueryActivity screen = violationScreen();
        agencyButton(screen);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        Intent loginIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        // The login itself is done locally; the login screen is built only to produce the forward
        // result it sends back.
        LoggedInUser.login(context, phone);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, loginIntent).setup().get();
        login.finishWithForwardResult();
        // Delivers that result to the violation screen, which must then go on to start the confirm
        // screen for the agency.
        shadowOf(screen).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        StubServer.run(3000);

        assertEquals(PayOrderAgencyActiveActivity.class.getName(),
                confirmAndSubmit(shadowOf(screen).getNextStartedActivity()).getComponent().getClassName());
    }

    @Test
    public void anUnpaidOrderCancelledInTheOrderCentreIsCancelledAtTheServer() throws Exception {
        submitOrder();
        AgencyOrderManagerActivity centre = orderCentre();
        ListView unpaid = orders(tab(centre, AgencyOrderFragment.class));
        // its detail offers to cancel it or pay it
        unpaid.performItemClick(unpaid.getAdapter().getView(0, null, unpaid), 0, 0);
        List<String> texts = StubServer.visibleTexts(Robolectric.buildActivity(AgencyOrderDetailActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get());
        assertTrue(texts.toString(), texts.contains("取消订单") && texts.contains("去支付"));

        // Cancel is a button on the row itself. Its dialog asks first, and text_dialog_button2 is
        // the choice that goes on to cancel, as the server state then shows.
        unpaid.getAdapter().getView(0, null, unpaid).findViewById(R.id.btn_order_cancel).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.text_dialog_button2).performClick();
        StubServer.run(2000);

        // "-1" is the state the server gives the cancelled order.
        assertEquals("-1", serverOrders().get(0).get("state"));
        assertEquals(1, unpaid.getAdapter().getCount());   // the footer only
    }

    /** Native graphics: the screen decodes the picture the crop wrote, and shows its thumbnail. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOrderInACityAskingDocumentsTakesThemAndAPhoto() throws Exception {
        // A Beijing car with an engine number; it is the only car saved for this test.
        LoggedInUser.login(context, phone);
        UserCarInfo car = new UserCarInfo();
        car.setCarId("2");
        car.setLpn("京N8K2M1");
        car.setVao("北京");
        car.setCityId("001");
        car.setVfn("123456");
        car.saveToDb(context);
        // the agency voucher of the card wallet goes with the violations of the only car
        UserWalletCardActivity cards = Robolectric.buildActivity(UserWalletCardActivity.class).setup().get();
        StubServer.run(1500);
        ListView list = (ListView) cards.findViewById(R.id.lv_user_wallet_card);
        // Clicks the first listed card whose type is "5", then stops; that click is meant to start
        // the confirm screen for the car's violations.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("5".equals(((WalletCardModel) list.getAdapter().getItem(i)).getCardType())) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        StubServer.run(1500);
        ViolateAgencyConfirmOrderActivity confirm = Robolectric.buildActivity(ViolateAgencyConfirmOrderActivity.class,
                shadowOf(cards).getNextStartedActivity()).setup().get();
        StubServer.run(500);
        ((EditText) confirm.findViewById(R.id.agency_order_user_name)).setText("张三");
        ((EditText) confirm.findViewById(R.id.agency_order_user_phone)).setText(phone);
        confirm.findViewById(R.id.agency_order_pay).performClick();
        // In this city the submit leads to the documents screen rather than the pay screen.
        StubServer.run(3000);

        SubUserWzInfoActivity docs = Robolectric.buildActivity(SubUserWzInfoActivity.class,
                shadowOf(confirm).getNextStartedActivity()).setup().get();
        EditText licence = (EditText) docs.findViewById(R.id.et_owner_jashizheng);
        assertEquals("办理人驾驶证号后6位", licence.getHint().toString());
        licence.setText("123456");
        // the photo row: a picture from the gallery, cropped, then uploaded with the documents
        docs.findViewById(R.id.ll_driving_license).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.from_gallery_txt).performClick();
        Intent pick = shadowOf(docs).getNextStartedActivity();
        // The gallery pick is answered with a content uri. The screen then starts a crop, whose
        // EXTRA_OUTPUT names the file the screen reads afterwards.
        shadowOf(docs).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(docs).getNextStartedActivity();
        // The test writes the crop's output itself: a 30 by 20 JPEG at quality 90, which native
        // graphics can decode into the thumbnail.
        FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(docs).receiveResult(crop, Activity.RESULT_OK, new Intent());
        docs.findViewById(R.id.btn_save).performClick();
        // Saving asks for confirmation before the upload and the submit are sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        StubServer.run(3000);

        // The first request the server recorded under sub_wz_user_info, as its form fields.
        Map<String, String> sent = server.getState().received("sub_wz_user_info").get(0);
        assertEquals("123456", sent.get("JashiZhengHao"));
        // The form sends the address the upload returned, not a local file path.
        assertTrue(sent.get("DrivingLicense"), sent.get("DrivingLicense").startsWith("http://upload-service.example/"));
        // The documents screen finishes with result code 1 after a successful submit.
        assertEquals(1, shadowOf(docs).getResultCode());
    }

    @Test
    public void anOrderWhoseHandlingFailedIsRefundedFromItsDetail() throws Exception {
        submitOrder();
        // Changing the server's map directly means the next list load in the order centre sees the
        // new state.
        serverOrders().get(0).put("state", "5");   // paid, and the bureau could not handle it
        AgencyOrderManagerActivity centre = orderCentre();
        // The paid tab is loaded by this click; tab() then finds its fragment.
        centre.findViewById(R.id.rl_agency_aleady_pay).performClick();
        StubServer.run(3000);
        Fragment paidTab = tab(centre, AgencyAlreadyPayOrderFragment.class);
        ListView paid = orders(paidTab);
        // One order plus the footer row.
        assertEquals(2, paid.getAdapter().getCount());

        paid.performItemClick(paid.getAdapter().getView(0, null, paid), 0, 0);
        Intent detailIntent = shadowOf(centre).getNextStartedActivity();
        assertEquals(AgencyOrderDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        AgencyOrderDetailActivity detail = Robolectric.buildActivity(AgencyOrderDetailActivity.class, detailIntent)
                .setup().get();
        // On the detail of a failed order this button starts the refund; text_dialog_button1
        // confirms it.
        detail.findViewById(R.id.btnSubmitOrder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_button1).performClick();
        StubServer.run(2000);

        // "6" is the state the server gives the refunded order.
        assertEquals("6", serverOrders().get(0).get("state"));
        assertTrue(detail.isFinishing());
        // The detail finished with a result. Delivering it to the centre reloads the paid tab,
        // which then shows the order as refunded.
        shadowOf(centre).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        StubServer.run(3000);
        assertEquals(AgencyOrderModel.OrderState.O_S_REFUND,
                ((AgencyOrderModel) paid.getAdapter().getItem(0)).getOrderState());
    }

    @Test
    public void theRefundFormRefundsToTheCardAndKeepsItOutOfTheLog() throws Exception {
        submitOrder();
        serverOrders().get(0).put("state", "5");
        // The refund form is opened directly with the order id, without going through the order
        // centre.
        RefundActivity form = Robolectric.buildActivity(RefundActivity.class, new Intent()
                .putExtra(RefundActivity.EXTRA_ORDER_ID, serverOrders().get(0).get("orderId"))).setup().get();
        form.findViewById(R.id.refund_bank).performClick();
        GridView banks = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_banks);
        // Picks the first bank in the dialog's grid; the address dialog that follows is confirmed
        // as it opens.
        banks.performItemClick(banks.getAdapter().getView(0, null, banks), 0, 0);
        form.findViewById(R.id.refund_bank_address).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bank_address_confirm).performClick();
        ((EditText) form.findViewById(R.id.refund_card_number)).setText("6222020200112233445");
        ((EditText) form.findViewById(R.id.refund_name)).setText("张三");
        form.findViewById(R.id.refund_submit).performClick();
        StubServer.run(2000);

        assertEquals("6", serverOrders().get(0).get("state"));
        assertTrue(form.isFinishing());
        // Searches every message captured by ShadowLog for the card number, so the refund must not
        // write it to the log at any level.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("6222020200112233445"));
        }
    }
}
