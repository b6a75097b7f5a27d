/*
 * Drives the add-licence screen through Robolectric with no logged-in user. open builds the screen
 * in add mode (action 1) and can pick a city by answering the city picker the screen starts. add
 * types both numbers and presses the search button. The tests then judge each try by the latest
 * toast and by whether DriverLicenseDao returns a row for the licence number.
 */
package com.android.cheyooh.activity.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.R;
import com.android.cheyooh.database.DriverLicenseDao;
import com.android.cheyooh.util.CityPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Adding a licence (not logged in): a city and a 12-character file number are required; an odd licence number is only warned about. */
@RunWith(RobolectricTestRunner.class)
public class DriverLicenseAddUpdateDeleteActivityTest {

    /**
     * Every call builds a fresh activity, so a test can try a screen with and without a city while
     * the DAO keeps what earlier screens stored.
     */
    private static DriverLicenseAddUpdateDeleteActivity open(boolean withCity) {
        Intent intent = new Intent().putExtra("driver_license_action", 1);
        DriverLicenseAddUpdateDeleteActivity activity = Robolectric.buildActivity(
                DriverLicenseAddUpdateDeleteActivity.class, intent).setup().get();
        if (withCity) {
            CityPrefs.saveCities(activity, "深圳", "096");   // the picker opens with the current city
            // onCityClick only starts the picker; Robolectric records that intent instead of
            // running it, so the next lines take it back and answer it.
            activity.onCityClick(null);
            ShadowActivity shadow = Shadows.shadowOf(activity);
            CityRule city = new CityRule(CityRule.TYPE_CITY);
            city.setName("深圳");
            city.setCityCode("096");
            // receiveResult delivers RESULT_OK and the CityRule to the screen for the intent just
            // started; getNextStartedActivity consumes that intent, so it is read once, right
            // after onCityClick.
            shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("city", city));
        }
        return activity;
    }

    private static void add(DriverLicenseAddUpdateDeleteActivity activity, String licenseNo, String fileNo) {
        ((EditText) activity.findViewById(R.id.driver_license_no)).setText(licenseNo);
        ((EditText) activity.findViewById(R.id.driver_license_file_no)).setText(fileNo);
        // No StubServer.run follows, so the checks below expect the toast and any stored row right
        // after the click.
        activity.findViewById(R.id.driver_license_btn_search).performClick();
    }

    @Test
    public void cityAndFileNumberAreRequired() {
        DriverLicenseAddUpdateDeleteActivity noCity = open(false);
        // Both numbers are well formed here, so the toast can only come from the missing city.
        add(noCity, "440301199001011234", "440300123456");
        assertEquals("驾照归属地不能为空！", ShadowToast.getTextOfLatestToast());

        DriverLicenseAddUpdateDeleteActivity activity = open(true);
        // Eleven characters is one short of the twelve a file number needs.
        add(activity, "440301199001011234", "44030012345");          // 11 characters
        assertEquals("档案编号填写有误！", ShadowToast.getTextOfLatestToast());
        add(activity, "", "440300123456");
        assertEquals("驾驶证号码不能为空", ShadowToast.getTextOfLatestToast());
        // None of the rejected tries stored the licence number.
        assertNull(DriverLicenseDao.getInstance(activity).queryByLicenseNo("440301199001011234"));
    }

    @Test
    public void goodLicenceIsSavedAndOddNumberOnlyWarned() {
        DriverLicenseAddUpdateDeleteActivity activity = open(true);
        // Eighteen characters ending in X are accepted as a licence number.
        add(activity, "44030119900101123X", "440300123456");
        assertNotNull(DriverLicenseDao.getInstance(activity).queryByLicenseNo("44030119900101123X"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        DriverLicenseAddUpdateDeleteActivity odd = open(true);
        // Ten characters: showedToast looks at every toast shown, because the warning need not be
        // the latest one, and the row is still stored.
        add(odd, "4403011990", "440300999999");                      // neither 15 nor 18 characters
        assertTrue(ShadowToast.showedToast("驾驶证号码填写有误！"));
        assertNotNull(DriverLicenseDao.getInstance(odd).queryByLicenseNo("4403011990"));
    }
}
