/*
 * Checks how AgencyOrderListResultData turns agency_order elements into AgencyOrderModel objects.
 * Each test passes its order elements to parse. parse wraps them in a full reply with a success
 * info code and a single page, requires parsing to succeed, and returns the orders in document
 * order, so list index i is the i-th element.
 */
package com.android.cheyooh.Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.Models.violate.AgencyOrderModel.OrderState;
import com.android.cheyooh.f.b.violate.AgencyOrderListResultData;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Agency orders read from an agency_order_list reply: state codes, money and the submit time. */
@RunWith(RobolectricTestRunner.class)
public class AgencyOrderModelTest {

    private static List<AgencyOrderModel> parse(String orders) {
        AgencyOrderListResultData reply = new AgencyOrderListResultData("agency_order_list");
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><info code=\"0\" msg=\"\"/>"
                + "<agency_order_list currentPage=\"1\" totalPage=\"1\">" + orders
                + "</agency_order_list></root>";
        // The bytes are encoded as UTF-8 to match the XML declaration.
        assertTrue(reply.parse(new ByteArrayInputStream(xml.getBytes(Charset.forName("UTF-8")))));
        return reply.getAgencyOrders();
    }

    @Test
    public void stateCodesBecomeOrderStatesAndUnknownCodesNone() {
        // Codes 0, 2, 5 and 8 map to states, while code 42 and a missing state attribute both give
        // null.
        List<AgencyOrderModel> orders = parse(
                "<agency_order orderId=\"1\" state=\"0\"/>"
                + "<agency_order orderId=\"2\" state=\"2\"/>"
                + "<agency_order orderId=\"3\" state=\"5\"/>"
                + "<agency_order orderId=\"4\" state=\"8\"/>"
                + "<agency_order orderId=\"5\" state=\"42\"/>"
                + "<agency_order orderId=\"6\"/>");

        assertEquals(OrderState.O_S_UNPAY, orders.get(0).getOrderState());
        assertEquals(OrderState.O_S_PAY_CONFIRM, orders.get(1).getOrderState());
        assertEquals(OrderState.O_S_HANDLE_FILE, orders.get(2).getOrderState());
        assertEquals(OrderState.O_S_REFUND_FAIL, orders.get(3).getOrderState());
        assertNull(orders.get(4).getOrderState());
        assertNull(orders.get(5).getOrderState());
        // Checks the display name of the state for code 0.
        assertEquals("待支付", orders.get(0).getOrderState().getStateName());
    }

    @Test
    public void moneyIsReadWithDecimalsAndMissingOrBadValuesCountZero() {
        List<AgencyOrderModel> orders = parse(
                "<agency_order orderId=\"7\" penalty=\"200\" fee=\"15.5\" points=\"3\"/>"
                + "<agency_order orderId=\"8\" penalty=\"abc\"/>");

        // A penalty of 200 plus a fee of 15.5 gives 215.5, showing that the fee keeps its decimal
        // part.
        assertEquals(215.5, orders.get(0).getPenalty() + orders.get(0).getFee(), 0.0001);
        assertEquals(3, orders.get(0).getPoints());
        // A non-numeric penalty and an absent fee and points all read as 0.
        assertEquals(0.0, orders.get(1).getPenalty() + orders.get(1).getFee(), 0.0001);
        assertEquals(0, orders.get(1).getPoints());
    }
}
