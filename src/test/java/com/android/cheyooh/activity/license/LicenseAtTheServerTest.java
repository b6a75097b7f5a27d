/*
 * Follows one licence of a logged-in user through add, change and delete on
 * DriverLicenseAddUpdateDeleteActivity, checking after each step both the licences the
 * CheyoohServer keeps for the user and the row in DriverLicenseDao. The steps depend on each other
 * and must run in this order, because the change and delete screens open the number the add step
 * stored. Every click is followed by StubServer.run so the request and its reply are handled
 * before the checks.
 */
package com.android.cheyooh.activity.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.android.cheyooh.LoggedInUser;
import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.Models.license.DriverLicenseModel;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.database.DriverLicenseDao;
import com.android.cheyooh.util.CityPrefs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

import stubserver.CheyoohServer;

/** A logged-in user's licence is added, changed and deleted at the stand-in server and kept alike here. */
@RunWith(RobolectricTestRunner.class)
public class LicenseAtTheServerTest {

    private static final String PHONE = "13900001111";
    private static CheyoohServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * action 1 opens the screen empty for adding (number null); action 2 opens the stored licence
     * with that number for editing.
     */
    private static DriverLicenseAddUpdateDeleteActivity open(int action, String licenseNo) {
        return Robolectric.buildActivity(DriverLicenseAddUpdateDeleteActivity.class, new Intent()
                .putExtra("driver_license_action", action).putExtra("driver_license_no", licenseNo)).setup().get();
    }

    /**
     * Read afresh at every call, so each check sees the server's current list for PHONE.
     */
    private List<Map<String, String>> atServer() {
        return server.getState().list(PHONE, "licenses");
    }

    @Test
    public void addChangeAndDelete() throws Exception {
        // With a user logged in, each action waits on the server, unlike the offline adds of the
        // other test.
        LoggedInUser.login(context, PHONE);
        // The picker opens with the saved current city, so it is set before onCityClick.
        CityPrefs.saveCities(context, "广州", "095");

        DriverLicenseAddUpdateDeleteActivity add = open(1, null);
        add.onCityClick(null);
        ShadowActivity shadow = shadowOf(add);
        CityRule city = new CityRule(CityRule.TYPE_CITY);
        city.setName("广州");
        city.setCityCode("095");
        // Answers the picker as if the user chose the same city.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("city", city));
        ((EditText) add.findViewById(R.id.driver_license_no)).setText("440101199001011234");
        ((EditText) add.findViewById(R.id.driver_license_file_no)).setText("440100123456");
        ((EditText) add.findViewById(R.id.driver_license_name)).setText("张三");
        add.findViewById(R.id.driver_license_btn_search).performClick();
        StubServer.run(1500);
        // Exactly one licence reached the server, with the chosen city.
        assertEquals(1, atServer().size());
        assertEquals("广州", atServer().get(0).get("city"));
        DriverLicenseModel saved = DriverLicenseDao.getInstance(context).queryByLicenseNo("440101199001011234");
        // The local row carries the itemId the server gave the licence.
        assertEquals(atServer().get(0).get("itemId"), saved.getItemId());
        // After a logged-in add, the screen goes on to the query screen.
        assertEquals(DriverLicenseQueryActivity.class.getName(),
                shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        // Only the driver's name is changed; every other field keeps the stored value.
        DriverLicenseAddUpdateDeleteActivity change = open(2, "440101199001011234");
        ((EditText) change.findViewById(R.id.driver_license_name)).setText("张小三");
        // Editing uses the save button, not the search button used for adding.
        change.findViewById(R.id.driver_license_btn_save).performClick();
        StubServer.run(1500);
        assertEquals("张小三", atServer().get(0).get("driver"));
        assertEquals("张小三", DriverLicenseDao.getInstance(context).queryByLicenseNo("440101199001011234").getDriver());
        // A successful change sets RESULT_OK for the screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

        DriverLicenseAddUpdateDeleteActivity delete = open(2, "440101199001011234");
        // Deleting removes the licence at the server and locally, then closes the screen.
        delete.findViewById(R.id.driver_license_btn_delete).performClick();
        StubServer.run(1500);
        assertTrue(atServer().isEmpty());
        assertNull(DriverLicenseDao.getInstance(context).queryByLicenseNo("440101199001011234"));
        assertTrue(delete.isFinishing());
    }
}
