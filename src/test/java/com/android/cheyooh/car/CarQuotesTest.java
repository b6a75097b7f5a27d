/*
 * Exercises the car-quotes hub against the local test server through its four tabs, which are
 * brands, condition search, price zone and saved cars. Each test opens the hub with openHub, which
 * gives the first server replies time to arrive, then clicks tabs through the tab widget and waits
 * again with StubServer.run after each action before reading visible texts. Assertions check both
 * the screen and what the server received, such as the brand id sent. The server is shared across
 * tests and started and stopped once for the class.
 */
package com.android.cheyooh.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.Models.car.QuotesMyCarModel;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.activity.car.AskMinimumPriceActivity;
import com.android.cheyooh.activity.car.CarQuotesMainActivity;
import com.android.cheyooh.database.DBOpenHelper;
import com.android.cheyooh.database.DbSchema;
import com.android.cheyooh.util.QuotesMyCarMapper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.CheyoohServer;

/** The car-quotes hub with the stand-in server: brands and their series, the condition search, my cars. */
@RunWith(RobolectricTestRunner.class)
public class CarQuotesTest {

    /**
     * Shared by all tests, and its state records the requests each screen sent.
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

    /**
     * StubServer.run(2000) after setup lets the hub's first requests, including the tab titles, be
     * answered before the caller asserts.
     */
    private static CarQuotesMainActivity openHub() throws InterruptedException {
        CarQuotesMainActivity hub = Robolectric.buildActivity(CarQuotesMainActivity.class).setup().get();
        StubServer.run(2000);
        return hub;
    }

    /**
     * Returns the indicator view of tab index, which needs the TabWidget to hold the indicators
     * itself.
     */
    private static View tab(CarQuotesMainActivity hub, int index) {
        return ((FragmentTabHost) hub.findViewById(R.id.carquotes_tab_host)).getTabWidget().getChildAt(index);
    }

    @Test
    public void aBrandPickedShowsItsSeriesAndASeriesOpensTheAsking() throws Exception {
        CarQuotesMainActivity hub = openHub();
        // the price-zone tab is titled by the server and shows its page
        assertEquals("降价专区", ((TextView) tab(hub, 2).findViewById(R.id.textview)).getText().toString());
        // A short run lets the web page load be recorded before its URL is read.
        tab(hub, 2).performClick();
        StubServer.run(300);
        assertEquals("http://h5.carshop.example/reduce/index.html",
                shadowOf((WebView) hub.findViewById(R.id.browser_layout_webview)).getLastLoadedUrl());
        tab(hub, 0).performClick();
        StubServer.run(300);
        List<String> texts = StubServer.visibleTexts(hub);
        assertTrue(texts.toString(), texts.contains("奥迪") && texts.contains("宝马"));

        ListView masters = (ListView) hub.findViewById(R.id.list_view);
        // The brand list has its header rows, then a letter heading, so 奥迪 is the second item past
        // the headers.
        int audi = masters.getHeaderViewsCount() + 2;          // hot brands, letter A, then 奥迪
        shadowOf(masters).performItemClick(audi);
        StubServer.run(1500);
        // The first car_brand request must carry brandId "1", the brand just picked.
        assertEquals("1", server.getState().received("car_brand").get(0).get("brandId"));
        texts = StubServer.visibleTexts(hub);
        assertTrue(texts.toString(), texts.contains("奥迪Q5") && texts.contains("29.98~40.98万"));
        // A series of another brand must not appear, so the list is filtered by the brand, not
        // merely added to.
        assertTrue(texts.toString(), !texts.contains("飞度"));

        // Tapping the first series starts the asking screen with that series' id and name as
        // string extras.
        shadowOf((ListView) hub.findViewById(R.id.choose_car_by_brand_list_listview)).performItemClick(0);
        Intent ask = shadowOf(hub).getNextStartedActivity();
        assertEquals(AskMinimumPriceActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("101", ask.getStringExtra("id"));
        assertEquals("奥迪A4L", ask.getStringExtra("name"));
    }

    @Test
    public void conditionsFindSeriesAndTheTipListsThem() throws Exception {
        CarQuotesMainActivity hub = openHub();
        // Opening the condition tab triggers the first search with the defaults.
        tab(hub, 1).performClick();
        StubServer.run(1500);
        // default: any price, 两厢, any country
        assertTrue(StubServer.visibleTexts(hub).contains("共找到2款车型，点击查看"));

        ViewGroup bodies = (ViewGroup) hub.findViewById(R.id.lv_compartment_tools);
        // Each condition click sends a new search, so the count in the tip changes after each
        // wait.
        bodies.getChildAt(2).performClick();                   // SUV
        StubServer.run(1500);
        assertTrue(StubServer.visibleTexts(hub).contains("共找到4款车型，点击查看"));
        ViewGroup countries = (ViewGroup) hub.findViewById(R.id.lv_country_tools);
        countries.getChildAt(1).performClick();                // 自主
        StubServer.run(1500);
        assertTrue(StubServer.visibleTexts(hub).contains("共找到1款车型，点击查看"));

        // The tip opens the list of the series it counted.
        hub.findViewById(R.id.select_car_filter).performClick();
        StubServer.run(500);
        List<String> texts = StubServer.visibleTexts(hub);
        assertTrue(texts.toString(), texts.contains("博越") && texts.contains("9.88~15.78万"));
        assertTrue(texts.toString(), !texts.contains("途观"));
    }

    @Test
    public void aSavedCarWithANewPriceIsMarkedAndOpenedWithIt() throws Exception {
        // A saved car with a new price lower than its current one, built directly rather than
        // through the screens.
        QuotesMyCarModel car = new QuotesMyCarModel();
        car.setCsId(402);
        car.setCsName("途观");
        car.setType("330TSI 两驱丰尚版");
        car.setCurrentPrice("22.58");
        car.setHasNewPrice(true);
        car.setNewPrice("21.38");
        car.setCityName("广州");
        car.setBrandId("4");
        // Inserted through the mapper into the extra table before the hub opens, so the hub finds
        // it at start.
        DBOpenHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getDatabase()
                .insert(DbSchema.EXTRA_TABLE, null, QuotesMyCarMapper.toContentValues(car));

        CarQuotesMainActivity hub = openHub();
        // The red point on the saved-cars tab appears because the saved car has a new price.
        assertEquals(View.VISIBLE, tab(hub, 3).findViewById(R.id.iv_red_point).getVisibility());
        tab(hub, 3).performClick();
        StubServer.run(1000);
        assertTrue(StubServer.visibleTexts(hub).contains("途观"));

        ListView list = (ListView) hub.findViewById(R.id.my_car_listview);
        // The first row after the headers is the saved car.
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Intent ask = shadowOf(hub).getNextStartedActivity();
        assertEquals("402", ask.getStringExtra("id"));
        // The asking screen gets the new price 21.38 as currentPrice, not the stored 22.58.
        assertEquals("21.38", ask.getStringExtra("currentPrice"));
        // Opening the car clears the new-price mark, so hasNewPrice is false afterwards.
        assertTrue(!QuotesMyCarModel.hasNewPrice(hub));
    }
}
