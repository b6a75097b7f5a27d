/*
 * Builds violations through TrafficViolation.parseXml from attribute maps, as a parser hands over
 * one wz tag, then checks the order ViolationComparator gives. It also checks how the fee text
 * becomes a whole number.
 */
package com.android.cheyooh.Models;

import static org.junit.Assert.assertEquals;

import com.android.cheyooh.Models.violate.ViolationComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Violations read from <wz> attributes, then sorted as the violation screens sort them. */
@RunWith(RobolectricTestRunner.class)
public class ViolationOrderTest {

    /** Each entry "id|time|fee" becomes the attributes of one wz tag. */
    private static ArrayList<TrafficViolation> parse(String... entries) {
        ArrayList<TrafficViolation> list = new ArrayList<TrafficViolation>();
        for (String entry : entries) {
            // The limit -1 keeps trailing empty fields, so an entry ending in | still yields three
            // parts, with parts[2] an empty fee.
            String[] parts = entry.split("\\|", -1);
            Map<String, String> attrs = new HashMap<String, String>();
            attrs.put("wzid", parts[0]);
            attrs.put("time", parts[1]);
            attrs.put("fee", parts[2]);
            attrs.put("penalty", "200");
            list.add(TrafficViolation.parseXml(attrs));
        }
        return list;
    }

    @Test
    public void newestViolationComesFirstAndUnreadableTimesLast() {
        ArrayList<TrafficViolation> list = parse("old|2015-03-01 08:00:00|", "bad|unknown|",
                "new|2016-01-02 09:30:00|", "mid|2015-12-31|");

        // A time with only a date still sorts by that date: mid, which has no clock time, falls
        // between the two full times, and the unreadable time sorts after all of them.
        Collections.sort(list, new ViolationComparator());

        assertEquals("new", list.get(0).getTrafficViolationId());
        assertEquals("mid", list.get(1).getTrafficViolationId());
        assertEquals("old", list.get(2).getTrafficViolationId());
        assertEquals("bad", list.get(3).getTrafficViolationId());
        // getYear comes from the time text of the newest entry.
        assertEquals("2016", list.get(0).getYear());
    }

    @Test
    public void sameTimeComparesEqualSoTheSortKeepsTheirOrder() {
        ArrayList<TrafficViolation> list = parse("a|2015-03-01 08:00:00|",
                "b|2015-03-01 08:00:00|");

        // Equal times must compare as 0, and Collections.sort is stable, so a keeps its place
        // ahead of b.
        assertEquals(0, new ViolationComparator().compare(list.get(0), list.get(1)));
        Collections.sort(list, new ViolationComparator());
        assertEquals("a", list.get(0).getTrafficViolationId());
    }

    @Test
    public void feeWithDecimalsIsKeptInWholeYuan() {
        ArrayList<TrafficViolation> list = parse("x|2015-03-01|15.6", "y|2015-03-01|n/a");

        // The fee text 15.6 becomes 16, unreadable fee text gives 0, and the penalty is read as
        // 200 from its own attribute.
        assertEquals(16, list.get(0).getFee());
        assertEquals(200, list.get(0).getPenalty());
        assertEquals(0, list.get(1).getFee());
    }
}
