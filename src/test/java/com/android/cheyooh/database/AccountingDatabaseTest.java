/*
 * Checks the accounting database with three records for account u1: two dated today and one dated
 * two years earlier. It follows them through the month and type queries, the sums over this month,
 * the last year and all time, and the unsynced query. It then deletes the synced records and one
 * record by id, and ends with a record of another account. Later expected counts depend on the
 * steps before them.
 */
package com.android.cheyooh.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.cheyooh.Models.AccountingModel;
import com.android.cheyooh.Models.AccountingModel.ConsumptionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** The bookkeeping store: records by month and type, sums over periods, and what is still to upload. */
@RunWith(RobolectricTestRunner.class)
public class AccountingDatabaseTest {

    /**
     * Builds a record for account u1; a null serverId marks a record that is not yet uploaded, as
     * queryUnsynced shows.
     */
    private static AccountingModel record(double amount, ConsumptionType type, String date, String serverId) {
        AccountingModel model = new AccountingModel();
        model.setUid("u1");
        model.setAmount(amount);
        model.setType(type);
        model.setDate(date);
        model.setRemark("r");
        model.setServerId(serverId);
        return model;
    }

    @Test
    public void monthsTypesSumsAndSync() {
        AccountingDatabase db = AccountingDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Dates are formatted as yyyy-MM-dd, the form the month queries are also given.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Calendar.getInstance().getTime());
        Calendar longAgo = Calendar.getInstance();
        longAgo.add(Calendar.YEAR, -2);
        String old = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(longAgo.getTime());

        assertTrue(db.insert(record(300, ConsumptionType.OIL, today, null)));
        assertTrue(db.insert(record(20.5, ConsumptionType.PARKING, today, "s1")));
        assertTrue(db.insert(record(1000, ConsumptionType.INSURANCE, old, "s2")));

        ArrayList<AccountingModel> month = db.queryByMonth(today);
        assertEquals(2, month.size());
        ArrayList<AccountingModel> oil = db.queryByMonthAndType(today, ConsumptionType.OIL);
        assertEquals(1, oil.size());
        assertEquals(300, oil.get(0).getAmount(), 0.001);
        assertEquals(ConsumptionType.OIL, oil.get(0).getType());
        assertEquals(0, db.queryByMonth("not a date").size());

        // Only today's two records count: 300 + 20.5 = 320.5.
        assertEquals(320.5, db.sumThisMonth(), 0.001);
        assertEquals(320.5, db.sumLastYear(), 0.001);          // the old record is out of the year
        assertEquals(1320.5, db.sumAll(), 0.001);

        ArrayList<AccountingModel> unsynced = db.queryUnsynced("u1");
        assertEquals(1, unsynced.size());                       // only the record with no server id
        // Removes the two records that have server ids, s1 and s2: 1320.5 - 20.5 - 1000 leaves
        // 300.
        assertTrue(db.deleteSynced());
        assertEquals(300, db.sumAll(), 0.001);

        // Only the 300 oil record is left today, so deleting it by id empties the month.
        assertTrue(db.deleteById(db.queryByMonth(today).get(0).getId()));
        assertEquals(0, db.queryByMonth(today).size());

        AccountingModel others = record(50, ConsumptionType.OIL, today, null);
        others.setUid("u2");
        assertTrue(db.insert(others));
        assertEquals(0, db.queryUnsynced("u1").size());        // another account's record is not u1's to upload
    }
}
