/*
 * Stores expenses straight into AccountingDatabase and checks that the bill screen lists and sums
 * those of the shown month, then steps back one month at a time. keep writes one record per call
 * for a given day. The screen is built after the records exist, and the prev button moves the
 * shown month.
 */
package com.android.cheyooh.activity.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.Models.AccountingModel;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.database.AccountingDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The car bill: the month's kept expenses and their sum; the month before has its own. */
@RunWith(RobolectricTestRunner.class)
public class BillRecordActivityTest {

    /**
     * Stores one expense with the day formatted as yyyy-MM-dd and an empty remark, and fails the
     * test if the insert returns false.
     */
    private static void keep(Calendar day, AccountingModel.ConsumptionType type, double amount) {
        AccountingModel m = new AccountingModel();
        m.setType(type);
        m.setAmount(amount);
        m.setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime()));
        m.setRemark("");
        assertTrue(AccountingDatabase.getInstance(RuntimeEnvironment.getApplication()).insert(m));
    }

    private static String text(BillRecordActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void monthsShowTheirOwnExpenses() {
        Calendar now = Calendar.getInstance();
        // Both records fall on the first day of their month; the earlier one is a clone moved back
        // one month.
        now.set(Calendar.DAY_OF_MONTH, 1);
        keep(now, AccountingModel.ConsumptionType.OIL, 300);
        keep(now, AccountingModel.ConsumptionType.WASH, 25.5);
        Calendar before = (Calendar) now.clone();
        before.add(Calendar.MONTH, -1);
        keep(before, AccountingModel.ConsumptionType.FINE, 200);

        BillRecordActivity activity = Robolectric.buildActivity(BillRecordActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_bill_record);
        // This month holds 300 and 25.5, so the sum is 325.50 over two rows.
        assertEquals("本月支出：325.50元", text(activity, R.id.tv_bill_month_sum));
        assertEquals(2, list.getAdapter().getCount());

        activity.findViewById(R.id.btn_bill_prev).performClick();
        assertEquals(new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(before.getTime()),
                text(activity, R.id.tv_bill_month));
        assertEquals("本月支出：200.00元", text(activity, R.id.tv_bill_month_sum));
        // The month before holds only the fine of 200, and its row text shows the amount with two
        // decimals.
        assertTrue(String.valueOf(list.getAdapter().getItem(0)).contains("罚款  ¥200.00"));

        // Nothing was stored two months back, so the list is empty and the empty-bill text shows.
        activity.findViewById(R.id.btn_bill_prev).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(StubServer.visibleTexts(activity).contains(activity.getString(R.string.sa_bill_empty)));
    }
}
