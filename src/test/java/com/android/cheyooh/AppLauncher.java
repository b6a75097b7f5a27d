/*
 * Runs one screen of the app under Robolectric against the StubServer and prints the text it
 * shows. The server is started first and stopped in finally, even when a step fails. An optional
 * city is saved before the activity is built, so the screen finds it when it is created. The
 * activity is taken through setup, connected to the server, and StubServer.run is given a fixed
 * time before the texts are read.
 */
package com.android.cheyooh;

import android.app.Activity;
import android.content.Intent;

import com.android.cheyooh.util.CityPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.CheyoohServer;

/**
 * Starts the app in its host: the stand-in server, then under Robolectric the launcher activity that the
 * manifest names (or the one given by -Dactivity=...), through CheyoohApp; prints what the screen shows.
 * -Dcity=NAME,ID saves the chosen city first, as the city picker does.
 * Run: mvn -q test -Dtest=AppLauncher [-Dactivity=com.android.cheyooh.activity.HomePageActivity] [-Dcity=广州,095]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        CheyoohServer server = StubServer.start();
        try {
            String city = System.getProperty("city");
            // Splitting the value gives the name at index 0 and the id at index 1; a value without
            // a comma is ignored.
            if (city != null && city.contains(",")) {
                CityPrefs.saveCities(RuntimeEnvironment.getApplication(), city.split(",")[0], city.split(",")[1]);
            }
            Intent intent;
            String name = System.getProperty("activity");
            // Without -Dactivity the package's launch intent is used, so the manifest's launcher
            // activity starts.
            if (name == null || name.isEmpty()) {
                intent = RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            } else {
                intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            StubServer.connect(controller.get());
            // The time comes from -Dseconds, default 6, and is given in milliseconds: -Dseconds=10
            // gives 10000.
            StubServer.run(Long.getLong("seconds", 6) * 1000);
            System.out.println("== " + cls.getSimpleName() + " shows:");
            for (String text : StubServer.visibleTexts(controller.get())) {
                System.out.println(text);
            }
        } finally {
            server.stop();
        }
    }
}
