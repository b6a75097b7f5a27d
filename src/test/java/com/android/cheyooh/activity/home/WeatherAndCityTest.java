/*
 * Checks weather and the current city against one stub server shared by the whole class. The
 * weather page must show the server's days. A city picked on that page, or from the home banner,
 * must be saved as the home city and have its weather shown. pickCity expects the last started
 * activity to be CityActivity. It builds that picker from the intent, searches, taps the first
 * result and hands the result back by hand. Both tests first save 广州 with id "095" so each starts
 * from the same city.
 */
package com.android.cheyooh.activity.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.activity.city.CityActivity;
import com.android.cheyooh.util.CityPrefs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.CheyoohServer;

/** The weather page shows the server's days; a city picked there or on home becomes the city of home. */
@RunWith(RobolectricTestRunner.class)
public class WeatherAndCityTest {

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

    /** Picks the city found by the key in the picker the activity started, and hands the result back. */
    private static void pickCity(Activity from, String key) throws InterruptedException {
        // Reads the picker intent the activity has just started; the assertion fails if something
        // else was started.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), started.getComponent().getClassName());
        CityActivity picker = Robolectric.buildActivity(CityActivity.class, started).setup().get();
        StubServer.run(1500);
        picker.findViewById(R.id.city_choose_search_edit).performClick();
        ((EditText) picker.findViewById(R.id.city_search_edit)).setText(key);
        shadowOf((ListView) picker.findViewById(R.id.city_search_result_list)).performItemClick(0);
        // Robolectric does not deliver results on its own, so the picker's result code and intent
        // are passed back to the caller here. The run after it lets the caller's reload reach the
        // server.
        shadowOf(from).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        StubServer.run(1500);
    }

    @Test
    public void weatherPageShowsTheDaysAndKeepsTheCityPickedThere() throws Exception {
        CityPrefs.saveCities(context, "广州", "095");
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        StubServer.run(1500);
        List<String> texts = StubServer.visibleTexts(weather);
        // Checks both the banner range and the daily range formats, plus the condition text. The
        // message lists every visible text.
        assertTrue(texts.toString(), texts.contains("23/29℃") && texts.contains("22 ~ 27℃") && texts.contains("小雨"));

        // The title navigation control is what opens the city picker from the weather page.
        weather.findViewById(R.id.title_navi).performClick();
        pickCity(weather, "bj");
        assertEquals("北京天气", ((TextView) weather.findViewById(R.id.title_text)).getText().toString());
        assertTrue(StubServer.visibleTexts(weather).contains("2/12℃"));
        // The pick is saved as the city pair: name 北京, id "001".
        assertArrayEquals(new String[] {"北京", "001"}, CityPrefs.getCities(context));
        // RESULT_OK is only checked after finish, once the page has set its result.
        weather.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(weather).getResultCode());
    }

    @Test
    public void aCityPickedOnHomeGetsItsWeatherThere() throws Exception {
        CityPrefs.saveCities(context, "广州", "095");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        StubServer.connect(home);
        StubServer.run(5000);
        assertEquals("23/29℃", ((TextView) home.findViewById(R.id.weather_banner_temp)).getText().toString());
        // The card's oil slots show the city's oils in their sorted order.
        assertEquals("0", ((TextView) home.findViewById(R.id.oil_o1_name)).getText().toString());
        // The second oil slot holds grade 92 at price 7.89, which follows from the sorted order
        // the comment above describes.
        assertEquals("92", ((TextView) home.findViewById(R.id.oil_o2_name)).getText().toString());
        assertEquals("7.89", ((TextView) home.findViewById(R.id.oil_o2_price)).getText().toString());
        assertTrue(home.findViewById(R.id.oil_layout).isShown());

        // On home, the banner's city field opens the picker.
        home.findViewById(R.id.weather_banner_city).performClick();
        pickCity(home, "bj");
        // A further run after pickCity's own, so the new weather is on the banner before it is
        // read.
        StubServer.run(3000);
        assertArrayEquals(new String[] {"北京", "001"}, CityPrefs.getCities(context));
        assertEquals("2/12℃", ((TextView) home.findViewById(R.id.weather_banner_temp)).getText().toString());
    }
}
