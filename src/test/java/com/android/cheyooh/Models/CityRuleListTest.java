/*
 * Writes a city cache file in app-private storage, builds CityRuleList from it, and checks the row
 * order the chooser relies on and the name lookup. It also checks that a missing file is reported
 * as a failed parse. The last test shows how each field rule of CityRule follows its length and
 * how cloneRules copies the rules to another city.
 */
package com.android.cheyooh.Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.FileOutputStream;
import java.nio.charset.Charset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The city list cache the city chooser and the car screens read, and the rules of a city. */
@RunWith(RobolectricTestRunner.class)
public class CityRuleListTest {

    private static void writeCache(Context context, String xml) throws Exception {
        // The file is written under the same name the list is then told to read, so the
        // constructor finds it among the context's files.
        FileOutputStream out = context.openFileOutput(CityRuleList.CACHE_QUERY_CITY_FILE,
                Context.MODE_PRIVATE);
        out.write(xml.getBytes(Charset.forName("UTF-8")));
        out.close();
    }

    @Test
    public void chooserListStartsWithTitleAndLocatedRowThenCitiesByPinyin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        writeCache(context, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><info code=\"0\"/>"
                + "<city name=\"深圳\" code=\"440300\" short_name=\"粤\" py=\"shenzhen\" vinLen=\"6\"/>"
                + "<city name=\"北京\" code=\"110100\" short_name=\"京\" py=\"beijing\" vfnLen=\"99\"/>"
                + "</root>");

        CityRuleList list = new CityRuleList(context, 1, CityRuleList.CACHE_QUERY_CITY_FILE);

        assertTrue(list.isParserSuccess());
        // Two cities yield four rows: the title row, the located-city row, then the cities.
        assertEquals(4, list.getRuleList().size());
        assertEquals(CityRule.TYPE_TITLE, list.getRuleList().get(0).getType());
        // Row 1 is the located-city row, holding code -1 in place of a city code.
        assertEquals("-1", list.getRuleList().get(1).getCityCode());
        // 北京 comes before 深圳 although it is second in the file, because rows follow the py
        // attribute: beijing sorts before shenzhen.
        assertEquals("北京", list.getRuleList().get(2).getName());
        assertEquals("深圳", list.getRuleList().get(3).getName());
        // A located city comes with the trailing 市; it names the same city.
        assertEquals("440300", list.getCityRule("深圳市").getCityCode());
        // The placeholder text of the located row matches no city.
        assertNull(list.getCityRule("正在定位城市..."));
    }

    @Test
    public void missingCacheFileIsAFailedParse() {
        Context context = RuntimeEnvironment.getApplication();
        // The file is deleted first so the result does not depend on what an earlier test left
        // behind.
        context.deleteFile(CityRuleList.CACHE_CAR_CITY_FLLE);

        CityRuleList list = new CityRuleList(context, 1, CityRuleList.CACHE_CAR_CITY_FLLE);

        assertFalse(list.isParserSuccess());
        assertNull(list.getCityRule("深圳"));
    }

    @Test
    public void fieldRulesFollowTheirLength() {
        CityRule rule = new CityRule(CityRule.TYPE_CITY);
        rule.setVinLen("6");
        rule.setVfnLen("99");
        rule.setRnLen("0");

        assertTrue(rule.hasVinRule());
        // With vinLen 6, five characters fail and six pass, and a 17-character value also passes.
        assertFalse(rule.validateVin("12345"));
        assertTrue(rule.validateVin("123456"));
        assertTrue(rule.validateVin("LSVAB2180E2123456"));
        // With vfnLen 99, a value that is only a space is rejected, while two characters are
        // accepted.
        assertFalse(rule.validateVfn(" "));
        assertTrue(rule.validateVfn("A1"));
        // A length of 0 gives no rule, and an empty value then passes.
        assertFalse(rule.hasRnRule());
        assertTrue(rule.validateRn(""));
        assertFalse(rule.hasOwnerRule());

        CityRule located = new CityRule(CityRule.TYPE_CITY);
        // cloneRules copies this rule's lengths into the argument, so located gains the same VIN
        // and VFN checks.
        rule.cloneRules(located);
        assertFalse(located.validateVin("12345"));
        assertTrue(located.hasVfnRule());
    }
}
