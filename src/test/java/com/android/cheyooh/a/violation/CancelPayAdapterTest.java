/*
 * Checks PayTimeLimit's arithmetic for the 15-minute pay window of an unpaid agency order. It also
 * checks that CancelPayAdapter's row counts down live and then switches to the expired text.
 */
package com.android.cheyooh.a.violation;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** An unpaid agency order can be paid for 15 minutes after it was submitted. */
@RunWith(RobolectricTestRunner.class)
public class CancelPayAdapterTest {

    /**
     * The same pattern writes submitTime and builds the reference time, so both sides agree on the
     * format.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    @Test
    public void remainingPayTime() throws Exception {
        long now = FORMAT.parse("2017-03-01 12:30:00").getTime();
        // Submitted 5 minutes before now, the order has 15 − 5 = 10 minutes left, returned in
        // milliseconds.
        assertEquals(10 * 60 * 1000L, PayTimeLimit.remaining("2017-03-01 12:25:00", now));
        // At 15 minutes or more, and for text that does not parse, the remainder is 0 and never
        // negative.
        assertEquals(0L, PayTimeLimit.remaining("2017-03-01 12:15:00", now));   // exactly 15 min
        assertEquals(0L, PayTimeLimit.remaining("2017-03-01 11:00:00", now));
        assertEquals(0L, PayTimeLimit.remaining("not a time", now));
        // 545 s is 9 min 5 s, shown as minutes and seconds with two digits each.
        assertEquals("09:05", PayTimeLimit.format(545 * 1000L));
    }

    @Test
    public void unpaidRowCountsDownAndExpires() {
        Map<String, String> attrs = new HashMap<String, String>();
        attrs.put("orderId", "77");
        attrs.put("state", "0");
        // submitted 14 minutes 50 seconds ago
        attrs.put("submitTime", FORMAT.format(new Date(System.currentTimeMillis() - (14 * 60 + 50) * 1000L)));
        List<AgencyOrderModel> orders = new ArrayList<AgencyOrderModel>();
        orders.add(AgencyOrderModel.createAgencyOrderModel(attrs));
        CancelPayAdapter adapter = new CancelPayAdapter(RuntimeEnvironment.getApplication(), orders, false);

        // Binding the row starts its countdown with about 10 s of the window left, since
        // submitTime lies 14 min 50 s before the real clock.
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        TextView countDown = (TextView) row.findViewById(R.id.tv_order_countdown);
        assertEquals(View.VISIBLE, countDown.getVisibility());

        // Advancing the main looper by 11 s runs the row's timer past the 10 s left, so the row
        // must show the expired text.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.agency_order_expired),
                countDown.getText().toString());
        // The timers are cancelled so nothing keeps posting into later tests.
        adapter.cancelAllTimers();
    }
}
