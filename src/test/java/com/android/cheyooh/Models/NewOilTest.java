/*
 * Checks the natural order of NewOil that the oil price lists are sorted by: names that are
 * numbers sort by value, and a name that is not a number sorts after all of them.
 */
package com.android.cheyooh.Models;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

/** Oil prices are shown in grade order (the first four fill the weather page's four slots). */
public class NewOilTest {

    private static NewOil oil(String name) {
        NewOil oil = new NewOil();
        oil.setName(name);
        return oil;
    }

    @Test
    public void gradesSortByNumberWithNamesLast() {
        ArrayList<NewOil> oils = new ArrayList<NewOil>();
        oils.add(oil("0"));
        oils.add(oil("柴油"));
        oils.add(oil("98"));
        oils.add(oil("92"));
        oils.add(oil("95"));

        // The input is out of order, so only compareTo decides the result, and 0 comes first as
        // the smallest number.
        Collections.sort(oils);

        assertEquals("0", oils.get(0).getName());
        assertEquals("92", oils.get(1).getName());
        assertEquals("95", oils.get(2).getName());
        assertEquals("98", oils.get(3).getName());
        assertEquals("柴油", oils.get(4).getName());
    }
}
