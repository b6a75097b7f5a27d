/*
 * Checks, without a server, the voucher filtering and summing that DaiBanCardChoiceActivity
 * exposes as static helpers, and how CardListAdapter maps a card state to its text. The reply is
 * parsed with CardListResult into cards of two categories, and the helpers are called on the
 * parsed list.
 */
package com.android.cheyooh.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.cheyooh.Models.wallet.WalletCardModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.card.CardListAdapter;
import com.android.cheyooh.result.card.CardListResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.List;

/** A voucher's state decides whether it can pay an agency order, and what the card list says. */
@RunWith(RobolectricTestRunner.class)
public class DaiBanCardChoiceActivityTest {

    /**
     * Category type 5 holds A1 (state 1, value 10), A2 (state 2), A3 (state 1, value 5.5) and A4
     * (state 4, past date); category type 2 holds W1, which is in state 1.
     */
    private static final String REPLY = "<?xml version=\"1.0\" encoding=\"utf-8\"?><result>"
            + "<info code=\"0\" msg=\"ok\"/>"
            + "<category name=\"代办券\" type=\"5\"/>"
            + "<card name=\"代办抵用券\" card_no=\"A1\" state=\"1\" expiration_date=\"2030-01-01\" catValues=\"10\"/>"
            + "<card name=\"代办抵用券\" card_no=\"A2\" state=\"2\" expiration_date=\"2030-01-01\" catValues=\"10\"/>"
            + "<card name=\"代办抵用券\" card_no=\"A3\" state=\"1\" expiration_date=\"2030-01-01\" catValues=\"5.5\"/>"
            + "<card name=\"代办抵用券\" card_no=\"A4\" state=\"4\" expiration_date=\"2010-01-01\" catValues=\"20\"/>"
            + "<category name=\"洗车券\" type=\"2\"/>"
            + "<card name=\"洗车券\" card_no=\"W1\" state=\"1\" expiration_date=\"2030-01-01\" catValues=\"30\"/>"
            + "</result>";

    @Test
    public void onlyUnusedAgencyVouchersArePickableAndTheirValuesAdd() throws Exception {
        CardListResult result = new CardListResult("Html_usercard_list");
        assertTrue(result.parse(new ByteArrayInputStream(REPLY.getBytes("UTF-8"))));

        // Only A1 and A3 are kept, in reply order: W1 is dropped by its category even though its
        // state is 1, and A2 and A4 are dropped by their state.
        List<WalletCardModel> usable = DaiBanCardChoiceActivity.usableAgencyCards(result.getCards());
        assertEquals(2, usable.size());
        assertEquals("A1", usable.get(0).getCardNo());
        assertEquals("A3", usable.get(1).getCardNo());
        // The sum comes back as a string: 10 + 5.5 gives "15.5".
        assertEquals("15.5", DaiBanCardChoiceActivity.sumValues(usable));
    }

    @Test
    public void cardStateText() {
        // States 1, 2 and 4 map to the usable, used and expired string resources.
        assertEquals(R.string.card_state_usable, CardListAdapter.stateText(1));
        assertEquals(R.string.card_state_used, CardListAdapter.stateText(2));
        assertEquals(R.string.card_state_expired, CardListAdapter.stateText(4));
    }
}
