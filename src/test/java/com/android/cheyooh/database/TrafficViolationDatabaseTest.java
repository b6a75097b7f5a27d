/*
 * Checks that violations saved for a plate come back from TrafficViolationDatabase with the
 * request id and agency fields they were saved with, and with a search time set when saving. The
 * time is asserted to lie between a moment taken before the insert and now, and within
 * TrafficViolationDatabase.pastTime. Deleting by plate then empties the lookup, and the table is
 * cleared before each test because the database instance is shared.
 */
package com.android.cheyooh.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.cheyooh.Models.TrafficViolation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cache of a plate's violations that the violation screen shows again within
 * TrafficViolationDatabase.pastTime, with the agency button state it derives from them.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficViolationDatabaseTest {

    /**
     * All violations share the plate 粤B12345, so one lookup by plate returns them all.
     */
    private static TrafficViolation violation(String id, int points, String canProcess) {
        TrafficViolation v = new TrafficViolation();
        v.setTrafficViolationId(id);
        v.setLpn("粤B12345");
        v.setPenalty(200);
        v.setPoints(points);
        v.setCanProcess(canProcess);
        v.setPointsCitySwitch(true);
        return v;
    }

    /** The cache is shared by the whole process, so rows of an earlier test would stay. */
    @Before
    public void emptyTable() {
        TrafficViolationDatabase.instance(RuntimeEnvironment.getApplication()).deleteAll();
    }

    @Test
    public void savedViolationsComeBackStampedWithTheirAgencyFactsUntilCleared() {
        TrafficViolationDatabase cache = TrafficViolationDatabase.instance(RuntimeEnvironment.getApplication());
        List<TrafficViolation> list = new ArrayList<TrafficViolation>();
        list.add(violation("1", 3, "1"));
        list.add(violation("2", 0, "0"));
        // Taken before the insert, so the stored search time can be bounded from below.
        long before = System.currentTimeMillis();

        // The request id passed here is expected on every row read back.
        assertTrue(cache.insertTrafficViolationList(list, "req-9", true));

        List<TrafficViolation> cached = cache.getViolationsByLpn("粤B12345");
        assertEquals(2, cached.size());
        TrafficViolation first = cached.get(0);
        assertEquals("req-9", first.getRequestId());
        // Comes from the first violation's canProcess of "1" and the true passed at insert.
        assertTrue(first.isCanAgency());
        assertEquals("1", first.getCanProcess());
        assertTrue(first.getPointsCitySwitch());
        assertEquals(3, first.getPoints());
        // The search time is set when saving, not copied from the model, which left it unset.
        assertTrue(first.getLastSearchTime() >= before);
        // Under pastTime, so the screen would still treat these rows as fresh.
        assertTrue(System.currentTimeMillis() - first.getLastSearchTime() < TrafficViolationDatabase.pastTime);

        // Deleting by plate removes every row of it, and the lookup then gives an empty list, not
        // null.
        assertTrue(cache.delete("粤B12345"));
        assertTrue(cache.getViolationsByLpn("粤B12345").isEmpty());
    }
}
