/*
 * Exercises ViolationListAdapter directly in Robolectric with hand-made violations that differ in
 * time, points, process state, agency flag and points-city switch, all with a penalty of 100. The
 * first test expects the adapter to reflect a sort done on the list after setList has handed it
 * over. The second builds one row per violation to see which rows get a check box. It then ticks
 * and unticks one box and expects each change to reach the listener in order.
 */
package com.android.cheyooh.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.Models.violate.ViolationComparator;
import com.android.cheyooh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The violation list of the violation screen: what it shows, in which order, and what can be ticked. */
@RunWith(RobolectricTestRunner.class)
public class ViolationListAdapterTest {

    private static TrafficViolation violation(String time, int points, String canProcess, boolean canAgency,
                                              boolean pointsSwitch) {
        TrafficViolation tv = new TrafficViolation();
        tv.setTime(time);
        tv.setPoints(points);
        tv.setPenalty(100);
        tv.setCanProcess(canProcess);
        tv.setCanAgency(canAgency);
        tv.setPointsCitySwitch(pointsSwitch);
        return tv;
    }

    @Test
    public void shownNewestFirstAfterTheScreenSortsItsList() {
        // Created with a null list; setList supplies the list later.
        ViolationListAdapter adapter = new ViolationListAdapter(RuntimeEnvironment.getApplication(), null);
        List<TrafficViolation> violations = new ArrayList<TrafficViolation>();
        violations.add(violation("2016-03-01 08:00:00", 0, "1", true, false));
        violations.add(violation("2017-01-20 18:30:00", 0, "1", true, false));
        violations.add(violation("2016-11-05 12:15:00", 0, "1", true, false));
        // TrafficViolationQueryFragment hands the list over and sorts it afterwards
        adapter.setList(violations);
        // By the assertions that follow, ViolationComparator orders the violations newest first,
        // and the adapter shows that order without setList being called again.
        Collections.sort(violations, new ViolationComparator());

        assertEquals(3, adapter.getCount());
        assertEquals("2017-01-20 18:30:00", adapter.getItem(0).getTime());
        assertEquals("2016-11-05 12:15:00", adapter.getItem(1).getTime());
        assertEquals("2016-03-01 08:00:00", adapter.getItem(2).getTime());
    }

    @Test
    public void onlyAgencyCapableViolationsCanBeTickedAndTicksReachTheScreen() {
        final List<Boolean> ticks = new ArrayList<Boolean>();
        List<TrafficViolation> violations = new ArrayList<TrafficViolation>();
        violations.add(violation("2017-01-01 10:00:00", 0, "1", true, false));   // zero points, city can agency
        violations.add(violation("2017-01-02 10:00:00", 3, "1", true, false));   // points, no points switch
        violations.add(violation("2017-01-03 10:00:00", 3, "1", false, true));   // points, switch on
        violations.add(violation("2017-01-04 10:00:00", 0, "2", true, true));    // already being paid
        ViolationListAdapter adapter = new ViolationListAdapter(RuntimeEnvironment.getApplication(), violations);
        adapter.setOnItemCheckedListener(new ViolationListAdapter.OnItemCheckedListener() {
            @Override
            public void onItemChecked(boolean checked, TrafficViolation violation) {
                ticks.add(checked);
            }
        });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Each row is built with a null convertView, so every position gets a fresh row and no
        // check-box state is carried over.
        boolean[] visible = new boolean[4];
        for (int i = 0; i < 4; i++) {
            View row = adapter.getView(i, null, parent);
            visible[i] = row.findViewById(R.id.cb_violation_check).getVisibility() == View.VISIBLE;
        }
        // Rows 0 and 2 show a box: zero points with agency possible, or points with the switch on.
        // Row 1 has points without the switch, and row 3 has process state "2"; neither shows one.
        assertTrue(visible[0]);
        assertFalse(visible[1]);
        assertTrue(visible[2]);
        assertFalse(visible[3]);

        // A fresh row for position 0 is ticked and then unticked, so the listener gets two calls:
        // first true, then false.
        CheckBox box = (CheckBox) adapter.getView(0, null, parent).findViewById(R.id.cb_violation_check);
        box.setChecked(true);
        box.setChecked(false);
        assertEquals(2, ticks.size());
        assertTrue(ticks.get(0));
        assertFalse(ticks.get(1));
    }
}
