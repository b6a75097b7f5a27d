/*
 * Tests the mall order list through its pay, refund, cancel and comment flows against a stub
 * server. Orders are placed with a submit request run inline and moved along by editing the stub
 * server's state directly: markPaid on the order's payment, or a new order_status on the stored
 * record. That way the screens load orders that are already in the wanted state. Robolectric does
 * not launch started activities, so each result is delivered back by hand with receiveResult, and
 * the assertions after it check that the list reacted.
 */
package com.android.cheyooh.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.cheyooh.LoggedInUser;
import com.android.cheyooh.Models.pay.OrderPayModel;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.f.b.xmlresult.OrderInfoResultData;
import com.android.cheyooh.net.request.order.PayOrderInfoRequest;
import com.android.cheyooh.net.request.order.ProductPayInfoRequest;
import com.android.cheyooh.net.task.NetTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.CheyoohServer;

/**
 * My mall orders: a paid order is listed to use and can be refunded (it moves to the refund tab); an unpaid
 * one is listed to pay and can be cancelled; a used one is commented from its detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class UserMallOrderListActivityTest {

    /**
     * All orders belong to this phone: it is the logged-in user and each order's verify phone, and
     * the server's lists are read under it.
     */
    private static final String PHONE = "13900005551";

    /**
     * Submits a single-item order, with count 1 and a total equal to the unit price, and returns
     * the order id taken from the parsed result.
     */
    private static String order(Context context, String storeId, String productId, String name, double price) {
        OrderPayModel model = new OrderPayModel();
        model.setStoreId(storeId);
        model.setProductId(productId);
        model.setProduceName(name);
        model.setBuyer("Li");
        model.setVerifyPhone(PHONE);
        model.setUnitPrice(price);
        model.setCount(1);
        model.setTotalPrice(price);
        ProductPayInfoRequest request = new ProductPayInfoRequest("mall_submit_order", model);
        new NetTask(context, request, 0).run();
        return ((OrderInfoResultData) request.getResultData()).getOrderInfo().getOrderId();
    }

    /** The order row (in any tab) that shows this product name. */
    private static View row(View view, String name) {
        // A match must be a direct child of an AdapterView that holds both the name view and the
        // action view, so the same name shown elsewhere is not taken. Null means no visible row
        // shows the name, which the tests use to prove an order left a tab.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                TextView t = (TextView) child.findViewById(R.id.user_order_item_name);
                if (t != null && child.findViewById(R.id.user_order_item_action) != null
                        && child.getParent() instanceof android.widget.AdapterView
                        && name.equals(t.getText().toString())) {
                    return child;
                }
                View found = row(child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void paidOrderIsRefundedUnpaidOneCancelled() throws Exception {
        CheyoohServer server = StubServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            LoggedInUser.login(context, PHONE);
            // Only the first order is paid: a pay request is sent, then the stub server marks its
            // payment as paid, so it lists as ready to use while the second order stays unpaid.
            String paid = order(context, "3581", "901", "标准洗车", 25);
            order(context, "3582", "902", "小保养套餐", 199);
            new NetTask(context, new PayOrderInfoRequest("", paid, 1, 0), 0).run();
            server.getState().markPaid(server.getState().paymentOf(paid));

            UserMallOrderListActivity activity = Robolectric.buildActivity(UserMallOrderListActivity.class)
                    .setup().get();
            StubServer.run(2000);
            View root = activity.getWindow().getDecorView();
            View washing = row(root, "标准洗车");
            assertNotNull(washing);

            washing.findViewById(R.id.user_order_item_action).performClick();         // refund
            Intent refundIntent = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(UserOrderRefundActivity.class.getName(), refundIntent.getComponent().getClassName());
            UserOrderRefundActivity refund = Robolectric.buildActivity(UserOrderRefundActivity.class, refundIntent)
                    .setup().get();
            ((EditText) refund.findViewById(R.id.user_order_refund_reason)).setText("plans changed");
            refund.findViewById(R.id.user_order_refund_submit).performClick();
            StubServer.run(2000);
            assertTrue(refund.isFinishing());
            // The refund screen's RESULT_OK is delivered to the list by hand; after the reload,
            // the refunded order is no longer on the first tab.
            Shadows.shadowOf(activity).receiveResult(refundIntent, Activity.RESULT_OK, null);
            StubServer.run(2000);
            assertEquals(null, row(root, "标准洗车"));                                  // gone from "to use"
            activity.findViewById(R.id.user_order_tab_refund).performClick();
            StubServer.run(2000);
            View refunded = row(root, "标准洗车");
            assertNotNull(refunded);                                                  // now on the refund tab
            // The refund tab must show the same status text the model gives for
            // ORDER_STATUS_REFUND_SUCCESS, so both sides read from one source.
            assertEquals(OrderPayModel.getOrderStatus(activity, OrderPayModel.ORDER_STATUS_REFUND_SUCCESS),
                    ((TextView) refunded.findViewById(R.id.user_order_item_status)).getText().toString());

            // Cancelling asks in a dialog, and its second button confirms; the unpaid order then
            // leaves the list, and the server's list holds one order.
            row(root, "小保养套餐").findViewById(R.id.user_order_item_cancel).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.text_dialog_button2).performClick();             // ok
            StubServer.run(2000);
            assertEquals(null, row(root, "小保养套餐"));
            assertEquals(1, server.getState().list(PHONE, "mall_orders").size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void usedOrderIsCommentedFromItsDetail() throws Exception {
        CheyoohServer server = StubServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            LoggedInUser.login(context, PHONE);
            String id = order(context, "3582", "903", "空调滤芯更换", 89);
            new NetTask(context, new PayOrderInfoRequest("", id, 1, 0), 0).run();
            server.getState().markPaid(server.getState().paymentOf(id));
            // Order status 4 is written onto the stored record after payment, so the list loads
            // the order in the state this test treats as used.
            server.getState().list(PHONE, "mall_orders").get(0).put("order_status", "4");   // used at the store

            UserMallOrderListActivity activity = Robolectric.buildActivity(UserMallOrderListActivity.class)
                    .setup().get();
            StubServer.run(2000);
            View used = row(activity.getWindow().getDecorView(), "空调滤芯更换");
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) used.getParent();
            int position = list.getPositionForView(used);
            // Clicking the row at its adapter position opens the detail screen, whose comment
            // button then starts the comment screen.
            list.performItemClick(used, position, position);
            Intent detailIntent = Shadows.shadowOf(activity).getNextStartedActivity();
            UserMallOrderDetailActivity detail = Robolectric.buildActivity(UserMallOrderDetailActivity.class,
                    detailIntent).setup().get();
            detail.findViewById(R.id.order_detail_comment).performClick();
            Intent commentIntent = Shadows.shadowOf(detail).getNextStartedActivity();
            UserOrderCommentActivity comment = Robolectric.buildActivity(UserOrderCommentActivity.class,
                    commentIntent).setup().get();
            ((EditText) comment.findViewById(R.id.user_order_comment_content)).setText("clean and quick");
            comment.findViewById(R.id.user_order_comment_submit).performClick();
            StubServer.run(1500);
            assertTrue(comment.isFinishing());
            assertEquals("clean and quick", server.getState().list(PHONE, "mall_orders").get(0).get("comment"));

            // Once the comment result reaches the detail screen, its comment button is hidden, and
            // finishing the detail screen returns an intent with isRefresh set to true.
            Shadows.shadowOf(detail).receiveResult(commentIntent, Activity.RESULT_OK, null);
            assertEquals(View.GONE, detail.findViewById(R.id.order_detail_comment).getVisibility());
            detail.finish();
            assertTrue(Shadows.shadowOf(detail).getResultIntent().getBooleanExtra("isRefresh", false));
        } finally {
            server.stop();
        }
    }
}
