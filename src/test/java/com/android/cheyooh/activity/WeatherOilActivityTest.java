/*
 * Opens the weather and oil page for a city given by name and id in the intent and lets it load
 * from the shared server data for 1.5 s. It then checks the weather texts, the oil prices, the
 * next day's date and the saved city code. The last test checks the error view for a city the
 * server has no weather for.
 */
package com.android.cheyooh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.CheyoohServer;

/** The weather and oil page shows the server's days, wind and oil prices of the city, and keeps the city. */
@RunWith(RobolectricTestRunner.class)
public class WeatherOilActivityTest {

    /**
     * One server serves all three tests: it starts before the first and stops after the last.
     */
    private static CheyoohServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheCitysWeatherWindAndOilPrices() throws Exception {
        // The page takes its city from the extras cityName and cityId.
        Intent open = new Intent().putExtra("cityName", "广州").putExtra("cityId", "095");
        WeatherOilActivity activity = Robolectric.buildActivity(WeatherOilActivity.class, open).setup().get();
        StubServer.run(1500);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.weather_content_layout).getVisibility());
        // Once data arrives the content is shown and the loading view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.weather_loading_data_view).getVisibility());
        List<String> texts = StubServer.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("多云") && texts.contains("东南风") && texts.contains("2级"));
        assertTrue(texts.toString(), texts.contains("适宜洗车"));
        // Prices show two digits before the point, so 7.89 appears as 07.89.
        assertTrue(texts.toString(), texts.contains("07.89") && texts.contains("08.54"));
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.add(java.util.Calendar.DATE, 1);
        // The expected date is computed from today, so the check holds on any day the test runs.
        assertEquals(new java.text.SimpleDateFormat("MM.dd").format(tomorrow.getTime()),
                ((android.widget.TextView) activity.findViewById(R.id.weather_next_day_date)).getText().toString());
        // Opening the page stores its city id as currentCityCode in home_setting, where other
        // screens read it.
        assertEquals("095", activity.getSharedPreferences("home_setting", Context.MODE_PRIVATE)
                .getString("currentCityCode", null));
    }

    @Test
    public void aPriceWithOneDecimalShowsItsTenths() throws Exception {
        Intent open = new Intent().putExtra("cityName", "上海").putExtra("cityId", "002");
        WeatherOilActivity activity = Robolectric.buildActivity(WeatherOilActivity.class, open).setup().get();
        StubServer.run(1500);
        List<String> texts = StubServer.visibleTexts(activity);
        // A price with one decimal gets a trailing zero, so 8.3 shows as 08.30.
        assertTrue(texts.toString(), texts.contains("07.82") && texts.contains("08.30"));
    }

    @Test
    public void aCityWithoutWeatherShowsTheError() throws Exception {
        // The server data has no weather for city 999, so the page must show its error view and
        // hide the content.
        Intent open = new Intent().putExtra("cityName", "无名").putExtra("cityId", "999");
        WeatherOilActivity activity = Robolectric.buildActivity(WeatherOilActivity.class, open).setup().get();
        StubServer.run(1500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.weather_ensure_error_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.weather_content_layout).getVisibility());
    }
}
