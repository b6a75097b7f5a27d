/*
 * Starts LocationService under Robolectric and feeds it a position through
 * LocationManagerProxy.setTestLocation, idling the main looper so queued callbacks run. Before any
 * fix there is no success broadcast. Once a fix is set, the broadcast appears, the fix object is
 * kept in CheyoohApp.location and its coordinates are saved as strings in the home_setting
 * preferences.
 */
package com.android.cheyooh.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.android.cheyooh.CheyoohApp;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The position the home screen compares with the chosen city (its city tip). */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @After
    public void noFix() {
        LocationManagerProxy.setTestLocation(null);
        // The static field outlives the test, so it is reset for later tests.
        CheyoohApp.location = null;
    }

    private static boolean located(Application app) {
        // Reads every broadcast the application has sent so far, not just the latest.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (Intent intent : sent) {
            if ("LocationService.locationSuccess".equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aFixIsKeptAndBroadcastOnlyWhenOneCame() {
        Application app = RuntimeEnvironment.getApplication();
        // Creates the service and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        // Idling runs the work queued on the main thread before the first check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(located(app));

        AMapLocation fix = new AMapLocation("lbs");
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        fix.setCity("深圳市");
        // The fix is supplied only after the service has started, and the looper is idled again so
        // the callback can run.
        LocationManagerProxy.setTestLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(located(app));
        // assertSame requires the very object supplied, not an equal copy.
        assertSame(fix, CheyoohApp.location);
        SharedPreferences prefs = app.getSharedPreferences("home_setting", 0);
        // The coordinates are stored as their decimal strings.
        assertEquals("22.54", prefs.getString("latitude", null));
        assertEquals("114.06", prefs.getString("longitude", null));
    }
}
