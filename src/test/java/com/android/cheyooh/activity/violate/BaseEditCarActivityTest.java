/*
 * Checks the static validation helpers of BaseEditCarActivity with no Android runtime. The
 * plate-number check is tested on its own. Then validate combines province, plate and the city
 * rule's frame and engine number lengths, and returns null for a car that passes or an error
 * otherwise.
 */
package com.android.cheyooh.activity.violate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.cheyooh.Models.CityRule;

import org.junit.Test;

/** The checks a car passes before it is saved: plate number, then the query city's rules. */
public class BaseEditCarActivityTest {

    /**
     * Builds a CityRule whose two length strings decide whether the frame number and the engine
     * number are asked for and how long each must be.
     */
    private static CityRule rule(String vinLen, String vfnLen) {
        CityRule rule = new CityRule(1);
        rule.setName("深圳");
        rule.setCityCode("440300");
        rule.setVinLen(vinLen);
        rule.setVfnLen(vfnLen);
        return rule;
    }

    @Test
    public void plateNumber() {
        assertTrue(BaseEditCarActivity.isPlateNumberValid("B12345"));
        assertTrue(BaseEditCarActivity.isPlateNumberValid("bd12345"));   // new energy, lower case typed
        assertFalse(BaseEditCarActivity.isPlateNumberValid("12345B"));   // must start with a letter
        assertFalse(BaseEditCarActivity.isPlateNumberValid("B1234"));
        assertFalse(BaseEditCarActivity.isPlateNumberValid("B1234567"));
        assertFalse(BaseEditCarActivity.isPlateNumberValid("B12-45"));
        assertFalse(BaseEditCarActivity.isPlateNumberValid(null));
    }

    @Test
    public void cityRulesDecideWhichNumbersAreNeeded() {
        // With lengths 6 and 4, a six-character frame number and a four-character engine number
        // pass. A five-character frame number returns the rule's own vin hint, and an empty engine
        // number returns its vfn hint.
        CityRule both = rule("6", "4");
        assertNull(BaseEditCarActivity.validate(both, "粤", "B12345", "123456", "1234"));
        assertEquals(both.getVinErrorHint(), BaseEditCarActivity.validate(both, "粤", "B12345", "12345", "1234"));
        assertEquals(both.getVfnErrorHint(), BaseEditCarActivity.validate(both, "粤", "B12345", "123456", ""));

        // Lengths "0" and "0" leave both numbers unchecked, so empty strings pass.
        CityRule none = rule("0", "0");
        assertNull(BaseEditCarActivity.validate(none, "粤", "B12345", "", ""));

        // The province, plate and rule checks apply before the number lengths, since each of these
        // calls fails with empty numbers that the rule would allow.
        assertNotNull(BaseEditCarActivity.validate(null, "粤", "B12345", "", ""));      // no city chosen
        assertNotNull(BaseEditCarActivity.validate(none, "", "B12345", "", ""));        // no province
        assertNotNull(BaseEditCarActivity.validate(none, "粤", "B12", "", ""));          // bad plate
    }
}
