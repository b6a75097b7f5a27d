/*
 * Exercises the licence query screen, the licence list and the rules page against a CheyoohServer
 * that StubServer starts once for the class. Each test stores licences straight through
 * DriverLicenseDao, then builds a screen with Robolectric and calls StubServer.run so requests
 * finish before views, toasts and dialogs are read. Points are checked on screen and in the DAO,
 * so the query screen must write what it receives back to the stored licence. The replies the
 * tests expect depend on the licence number: one gives 3 points, one is unknown, one asks for a
 * captcha.
 */
package com.android.cheyooh.activity.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.Models.license.DriverLicenseModel;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.activity.home.LicenseActivity;
import com.android.cheyooh.database.DriverLicenseDao;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.CheyoohServer;

/** Licences with the stand-in server: the list with its ad, the points query, the query behind a captcha. */
@RunWith(RobolectricTestRunner.class)
public class DriverLicenseQueryActivityTest {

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
     * Bypasses the add screen: the licence goes straight into the DAO with a fixed city and code,
     * so the query screen can look it up by number.
     */
    private void save(String licenseNo, String fileNo) {
        DriverLicenseModel license = new DriverLicenseModel();
        license.setLicenseNo(licenseNo);
        license.setFileNo(fileNo);
        license.setCity("广州");
        license.setCityCode("095");
        DriverLicenseDao.getInstance(context).addLicense(license);
    }

    /**
     * The number goes in as the driver_license_no extra; the 1500 ms run lets the first query's
     * reply be handled before the caller reads the screen.
     */
    private static DriverLicenseQueryActivity query(String licenseNo) throws InterruptedException {
        DriverLicenseQueryActivity activity = Robolectric.buildActivity(DriverLicenseQueryActivity.class,
                new Intent().putExtra("driver_license_no", licenseNo)).setup().get();
        StubServer.run(1500);
        return activity;
    }

    /**
     * Depth-first search that clicks the first TextView whose text matches exactly and returns
     * true; returns false when nothing matches.
     */
    private static boolean clickText(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String points(DriverLicenseQueryActivity activity) {
        return ((TextView) activity.findViewById(R.id.driver_license_search_fraction)).getText().toString();
    }

    @Test
    public void aSavedLicenceShowsAndKeepsItsPoints() throws Exception {
        save("440101199001011234", "440100123456");
        DriverLicenseQueryActivity activity = query("440101199001011234");
        // The 3 points appear on screen and are kept on the stored licence as getWzReduce.
        assertEquals("3", points(activity));
        assertEquals("3", DriverLicenseDao.getInstance(context).queryByLicenseNo("440101199001011234").getWzReduce());

        // Same file number, other licence number; the server answers this one with an error
        // message.
        save("440101199001019999", "440100123456");                 // no such licence at the office
        DriverLicenseQueryActivity unknown = query("440101199001019999");
        assertEquals("no such licence", ShadowToast.getTextOfLatestToast());
        // getWzReduce is called on the returned row, so the unknown licence must still be stored;
        // it only stays without points.
        assertNull(DriverLicenseDao.getInstance(context).queryByLicenseNo("440101199001019999").getWzReduce());
    }

    @Test
    public void theCaptchaAskedForIsSentWithTheQueryAgain() throws Exception {
        save("330101199202023456", "330100222333");
        DriverLicenseQueryActivity activity = query("330101199202023456");
        // The first query of this licence is answered with a demand for a captcha, shown as a
        // dialog.
        Dialog captcha = ShadowDialog.getLatestDialog();
        assertTrue(captcha.isShowing());

        ((EditText) captcha.findViewById(R.id.captcha_edit)).setText("xxxx");
        // The left button sends the query again with the wrong code.
        captcha.findViewById(R.id.captcha_dialog_left_btn).performClick();
        StubServer.run(1500);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // A wrong code is not retried by itself; the search button starts a new query, which asks
        // again, so the newest dialog is fetched.
        activity.findViewById(R.id.driver_license_search_searchBtn).performClick();
        StubServer.run(1500);
        captcha = ShadowDialog.getLatestDialog();
        ((EditText) captcha.findViewById(R.id.captcha_edit)).setText("k7m2");
        captcha.findViewById(R.id.captcha_dialog_left_btn).performClick();
        StubServer.run(1500);
        // With the right code the query goes through and shows 6 points.
        assertEquals("6", points(activity));
    }

    @Test
    public void theListOpensALicenceDeletesOneAndShowsOneAd() throws Exception {
        save("440101199001011234", "440100123456");
        save("110101198505054321", "110100654321");
        // The controller is kept so the lifecycle can be driven after setup.
        ActivityController<LicenseActivity> screen = Robolectric.buildActivity(LicenseActivity.class).setup();
        LicenseActivity list = screen.get();
        StubServer.run(1500);
        // Each step gets its own run so the requests made on resume finish too; the check below
        // then needs resuming to leave a single ad, not add a second.
        screen.pause().resume();                                       // back from another screen
        StubServer.run(1500);
        assertEquals(1, ((ViewGroup) list.findViewById(R.id.driver_license_bottom_ad)).getChildCount());

        ListView licenses = (ListView) list.findViewById(R.id.activity_license_licenseListView);
        int shown = licenses.getAdapter().getCount();
        // The list shows every licence the DAO holds, both saved above among them.
        assertEquals(DriverLicenseDao.getInstance(context).getAllLicenses().size(), shown);
        shadowOf(licenses).performItemClick(0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(DriverLicenseQueryActivity.class.getName(), open.getComponent().getClassName());
        // The number carried to the query screen identifies the first row, used below to check the
        // delete.
        String first = open.getStringExtra("driver_license_no");

        // The long click goes straight through the listener for position 0 and opens a
        // confirmation dialog.
        licenses.getOnItemLongClickListener().onItemLongClick(licenses, licenses.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_button1).performClick();   // confirm
        StubServer.run(1000);
        assertNull(DriverLicenseDao.getInstance(context).queryByLicenseNo(first));
        // Both the DAO row and the adapter entry are gone, and the ad is still a single view.
        assertEquals(shown - 1, licenses.getAdapter().getCount());
        assertEquals(1, ((ViewGroup) list.findViewById(R.id.driver_license_bottom_ad)).getChildCount());
    }

    @Test
    public void theRulesLinkOpensTheRulesPage() throws Exception {
        save("110101198505054321", "110100654321");
        DriverLicenseQueryActivity activity = query("110101198505054321");
        // The rules link is found by its text, since the layout wires its click through
        // android:onClick.
        clickText(activity.getWindow().getDecorView(), "驾照扣分规则");      // android:onClick of the layout
        Intent rules = shadowOf(activity).getNextStartedActivity();
        // The intent the query screen started is fed to the rules screen, which loads the licence
        // rules page into its WebView.
        DriverLicenseRuleActivity page = Robolectric.buildActivity(DriverLicenseRuleActivity.class, rules).setup().get();
        assertEquals("http://html.rules-site.example/rules/",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // Given its own rule_url extra, the same screen loads exactly that address.
        page = Robolectric.buildActivity(DriverLicenseRuleActivity.class,
                new Intent().putExtra("rule_url", "https://h5.carapp.example/oil-rules.html")).setup().get();
        assertEquals("https://h5.carapp.example/oil-rules.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
