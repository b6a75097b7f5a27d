/*
 * Takes a mall product from the submit screen to a failed WeChat payment against a stub server.
 * The submit screen checks the phone with a code the server records, creates the order and opens
 * the pay screen. next follows each started intent, asserts its target and builds that activity,
 * so the flow runs through the submit, pay, WeChat answer and result pages. After the first order
 * the phone stays bound, and the server keeps the order unpaid while the app reports the failure.
 */
package com.android.cheyooh.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.cheyooh.LoggedInUser;
import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.Models.pay.OrderPayModel;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.vb.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubserver.CheyoohServer;

/** A mall order: submitted with a checked phone at the mall's price, paid with WeChat; a failed payment shows as failed. */
@RunWith(RobolectricTestRunner.class)
public class MallPayTest {

    private static final String PHONE = "13900004444";
    private CheyoohServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void login() throws Exception {
        server = StubServer.start();
        LoggedInUser.login(context, PHONE);
    }

    @After
    public void stop() {
        // The scripted WeChat answer is removed before the server stops, so it does not carry into
        // other tests.
        WXAPIFactory.uninstallForTests();
        server.stop();
    }

    /**
     * Reads the next activity started by from, fails unless it targets type, and returns that
     * activity built from the same intent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void orderIsSubmittedAndAFailedWeChatPaymentShowsAsFailed() throws Exception {
        OrderPayModel product = new OrderPayModel();
        product.setStoreId("3582");
        product.setProductId("902");
        product.setProduceName("小保养套餐");
        product.setUnitPrice(1.0);                           // the mall's own price counts
        product.setCount(2);
        product.setTotalPrice(2.0);
        Intent intent = new Intent(context, PaySubmitOrderActivity.class).putExtra("submit_pay_model", product);
        PaySubmitOrderActivity submit = Robolectric.buildActivity(PaySubmitOrderActivity.class, intent).setup().get();
        StubServer.run(1500);
        // The phone field starts out filled with the logged-in number.
        assertEquals(PHONE, ((EditText) submit.findViewById(R.id.order_phone)).getText().toString());
        submit.findViewById(R.id.order_get_verifycode).performClick();
        // The code typed in next is the one the server recorded for PHONE.
        StubServer.run(1500);
        ((EditText) submit.findViewById(R.id.order_verifycode)).setText(server.getState().getSentCode(PHONE));
        submit.findViewById(R.id.order_submit).performClick();
        StubServer.run(1500);

        PayOrderActiveActivity pay = next(submit, PayOrderActiveActivity.class);
        // the checked phone is bound: the next order goes to it without a new code
        PaySubmitOrderActivity again = Robolectric.buildActivity(PaySubmitOrderActivity.class, intent).setup().get();
        StubServer.run(1500);
        assertEquals("139****4444", ((TextView) again.findViewById(R.id.order_binding_phone)).getText().toString());

        OrderInfoModel order = (OrderInfoModel) pay.getIntent()
                .getSerializableExtra(PayOrderActiveBaseActivity.SUBMIT_ORDER_INFO_KEY);
        // The order carries 398.0 although the product sent 2.0, so the pay total comes from the
        // server and not from the client's price.
        assertEquals(398.0, order.getTotalCost(), 0.001);
        List<Map<String, String>> orders = server.getState().list(PHONE, "mall_orders");
        assertEquals(order.getOrderId(), orders.get(0).get("order_id"));

        WXAPIFactory.installForTests(-1);                    // WeChat answers: failed
        pay.findViewById(R.id.order_submit).performClick();
        StubServer.run(1500);
        WXPayEntryActivity wechat = next(pay, WXPayEntryActivity.class);
        StubServer.run(1000);
        PayOrderResultActivity result = next(wechat, PayOrderResultActivity.class);
        StubServer.run(1000);
        assertTrue(StubServer.visibleTexts(result).toString(),
                StubServer.visibleTexts(result).contains("抱歉，您的订单支付失败"));
        // After the failed answer, the stored order is still in state "0", and the app has
        // reported resultType "2" to pay_result.
        assertEquals("0", orders.get(0).get("_state"));
        assertEquals("2", server.getState().received("pay_result").get(0).get("resultType"));
    }
}
