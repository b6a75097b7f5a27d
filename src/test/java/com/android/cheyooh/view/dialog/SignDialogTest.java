/*
 * Checks DialogUtils' sign-in helpers: the MyAdapter grid of 28 days over 4 pages of 7, and the
 * point total getTotalSigns reports. page() instantiates one page into a throwaway FrameLayout and
 * reads each cell's text. Cell i on page p is day 7p + i + 1.
 */
package com.android.cheyooh.view.dialog;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The daily sign-in dialog: a 28-day grid of 4 pages, days of the run signed, the others with their points. */
@RunWith(RobolectricTestRunner.class)
public class SignDialogTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The cell texts of one page (7 days) of the grid. */
    private String[] page(DialogUtils.MyAdapter grid, int page) {
        LinearLayout row = (LinearLayout) grid.instantiateItem(new FrameLayout(context), page);
        String[] cells = new String[7];
        for (int i = 0; i < 7; i++) {
            cells[i] = ((TextView) row.getChildAt(i).findViewById(R.id.tv_sign)).getText().toString();
        }
        return cells;
    }

    @Test
    public void theGridMarksTheDaysOfTheRunAndPricesTheRest() {
        // not signed yet today, 8 days in a row before: today is day 9 (page 1, cell 1), signed by opening
        DialogUtils.MyAdapter grid = new DialogUtils.MyAdapter("0", "0", 8, context);
        assertEquals(4, grid.getCount());
        assertEquals("已签", page(grid, 0)[6]);
        String[] second = page(grid, 1);
        assertEquals("已签", second[1]);
        assertEquals("21金币", second[2]);
        assertEquals("9金币", page(new DialogUtils.MyAdapter("0", "0", 1, context), 0)[3]);

        // signed today, 3 days in a row: days 1-3 signed, day 4 shows its points (doubled for a VIP)
        String[] signed = page(new DialogUtils.MyAdapter("1", "1", 3, context), 0);
        assertEquals("已签", signed[2]);
        assertEquals("18金币", signed[3]);
    }

    @Test
    public void theTotalAddsTodaysPointsOnlyBeforeSigning() {
        // When the first argument is "0", today's points are added to the total of 10: 7 for a run
        // of 2, doubled to 14 when the last is "1", and 21 for a run of 15. When it is "1", the
        // total stays 10.
        assertEquals("17", DialogUtils.getTotalSigns("0", "10", "2", "0"));
        assertEquals("24", DialogUtils.getTotalSigns("0", "10", "2", "1"));
        assertEquals("31", DialogUtils.getTotalSigns("0", "10", "15", "0"));
        assertEquals("10", DialogUtils.getTotalSigns("1", "10", "2", "0"));
    }
}
