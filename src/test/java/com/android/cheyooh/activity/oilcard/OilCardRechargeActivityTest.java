/*
 * Feeds OilCardRechargeActivity parsed replies directly through onTaskRunSuccessful, with no
 * server running, and reads the amount shown to pay. reply wraps a body in a result document with
 * info code 0, lets the given result data parse it, and hands it over inside a BaseNetEngine. Task
 * 1 delivers the order and task 3 the wallet balance; the amount shown depends on which of them
 * has arrived and on the wallet box.
 */
package com.android.cheyooh.activity.oilcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.f.b.xmlresult.BalanceResultData;
import com.android.cheyooh.f.b.xmlresult.OrderInfoResultData;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.result.BaseResultData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

/** The amount left to pay for an oil-card top-up once the wallet balance is taken off. */
@RunWith(RobolectricTestRunner.class)
public class OilCardRechargeActivityTest {

    /**
     * The result data is parsed before the engine wraps it, so the activity receives data already
     * filled in.
     */
    private static BaseNetEngine reply(BaseResultData data, String body) throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><result><info code=\"0\" msg=\"\"/>" + body + "</result>";
        data.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        return new BaseNetEngine("test", data, "");
    }

    /**
     * Reads the amount to pay as shown, formatted with two decimals and 元.
     */
    private static String pay(OilCardRechargeActivity activity) {
        return ((TextView) activity.findViewById(R.id.user_pay_price)).getText().toString();
    }

    @Test
    public void walletBalanceIsTakenOffTheOrderTotal() throws Exception {
        OilCardRechargeActivity activity = Robolectric.buildActivity(OilCardRechargeActivity.class).setup().get();
        // a balance that comes before any order leaves the pay page hidden
        activity.onTaskRunSuccessful(3, reply(new BalanceResultData("mall_ac_wallet"), "<balance amount=\"50\"/>"));
        assertFalse(activity.findViewById(R.id.pay_btn).isShown());
        activity.onTaskRunSuccessful(1, reply(new OrderInfoResultData("oilcard_submit_order"),
                "<order_info order_id=\"88\" total_cost=\"200\"/>"));
        // Without a balance the whole 200 is due.
        assertEquals("200.00元", pay(activity));

        activity.onTaskRunSuccessful(3, reply(new BalanceResultData("mall_ac_wallet"), "<balance amount=\"50\"/>"));
        // A 50 balance arriving after the order gives 200 - 50 = 150.
        assertEquals("150.00元", pay(activity));

        CheckBox useWallet = (CheckBox) activity.findViewById(R.id.use_wallet_pay);
        // The checked box shows the same 150 the balance produced on arrival, so that arrival left
        // the wallet ticked; unticking restores the full 200.
        useWallet.setChecked(true);
        assertEquals("150.00元", pay(activity));
        useWallet.setChecked(false);
        assertEquals("200.00元", pay(activity));

        // a balance that covers the whole order leaves nothing to pay
        activity.onTaskRunSuccessful(3, reply(new BalanceResultData("mall_ac_wallet"), "<balance amount=\"500\"/>"));
        // A new balance of 500 exceeds the 200 total: nothing is left to pay rather than a
        // negative amount, and the new balance ticks the wallet again after the box was cleared.
        assertEquals("0.00元", pay(activity));
    }
}
