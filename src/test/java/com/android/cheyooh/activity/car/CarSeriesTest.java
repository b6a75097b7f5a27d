/*
 * Drives three car screens against the server's data for series 101: the series detail with its
 * years, styles and picture page, the price cut page with its dealer rows, and the lowest-price
 * form, whose submission the server records. Each test builds its activity from intent extras and
 * waits with StubServer.run for the replies. It then reads texts, list counts and the intents that
 * clicks start. Robolectric only records started intents, so a follow-on screen is built from the
 * recorded intent.
 */
package com.android.cheyooh.activity.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.android.cheyooh.Models.car.QuotesMyCarModel;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.CheyoohServer;

/** A car series with the stand-in server: its styles by year and pictures, its price cuts, asking its lowest price. */
@RunWith(RobolectricTestRunner.class)
public class CarSeriesTest {

    /**
     * One server serves all tests of the class, started before the first and stopped after the
     * last.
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
    public void detailShowsStylesByYearPicturesAndAsksForAStyle() throws Exception {
        Intent open = new Intent().putExtra("id", "101").putExtra("name", "奥迪A4L").putExtra("pageEnter", "2");
        CarDetailActivity detail = Robolectric.buildActivity(CarDetailActivity.class, open).setup().get();
        StubServer.run(1500);
        List<String> texts = StubServer.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("2017款") && texts.contains("40 TFSI 进取型")
                && texts.contains("奥迪A4L低息贷款"));
        ListView styles = (ListView) detail.findViewById(R.id.lv_cars);
        // Header rows are subtracted so only styles count, and the first year shown lists three.
        assertEquals(3, styles.getAdapter().getCount() - styles.getHeaderViewsCount());

        AdapterView<?> years = (AdapterView<?>) detail.findViewById(R.id.lv_years);
        // Clicking the second year reloads the style list with that year's styles.
        years.performItemClick(years.getChildAt(1), 1, 1);                                  // 2016款
        StubServer.run(300);
        styles = (ListView) detail.findViewById(R.id.lv_cars);
        // The list is looked up again after the reload, and it now holds one style.
        assertEquals(1, styles.getAdapter().getCount() - styles.getHeaderViewsCount());
        assertTrue(StubServer.visibleTexts(detail).contains("35 TFSI 自动标准型"));
        // The first row after the headers is that style, and tapping it starts the ask price
        // screen for its car id.
        styles.getChildAt(styles.getHeaderViewsCount()).performClick();
        Intent ask = shadowOf(detail).getNextStartedActivity();
        assertEquals(QuotesAskPriceActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("10111", ask.getStringExtra("carId"));

        detail.findViewById(R.id.iv_car_pic).performClick();
        // The picture click only records an intent, so the images activity is built from that
        // intent here.
        CarImagesActivity images = Robolectric.buildActivity(CarImagesActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        StubServer.run(1500);
        // The grid holds two pictures from the server's data, one labelled 内饰.
        assertEquals(2, ((GridView) images.findViewById(R.id.gv_car_images)).getAdapter().getCount());
        assertTrue(StubServer.visibleTexts(images).contains("内饰"));
    }

    @Test
    public void priceCutShowsTheOfferAndEachDealerRowAsksForItsOwnCar() throws Exception {
        Intent open = new Intent().putExtra("seriesId", "101").putExtra("city", "广州").putExtra("pageEnter", "2");
        PriceReduceDetailActivity cut = Robolectric.buildActivity(PriceReduceDetailActivity.class, open).setup().get();
        StubServer.run(1500);
        List<String> texts = StubServer.visibleTexts(cut);
        // The offer row joins the series, style and year names, and the price is shown with 万, in
        // units of ten thousand.
        assertTrue(texts.toString(), texts.contains("广州奥迪城市店") && texts.contains("26.98万")
                && texts.contains("奥迪A4L 40 TFSI 时尚型 2017款"));

        ViewGroup zones = (ViewGroup) cut.findViewById(R.id.layout_container);
        // Two dealer zones are added under layout_container, and the first zone's button must
        // carry its own car, dealer and price.
        assertEquals(2, zones.getChildCount());
        zones.getChildAt(0).findViewById(R.id.tv_car_ask_price).performClick();
        Intent ask = shadowOf(cut).getNextStartedActivity();
        assertEquals("10102", ask.getStringExtra("carId"));
        assertEquals("9002", ask.getStringExtra("dealerId"));
        // The price reaches the ask screen as text, taken from that dealer row.
        assertEquals("29.68", ask.getStringExtra("price"));
    }

    @Test
    public void askingTheLowestPriceSendsNameAndPhone() throws Exception {
        Intent open = new Intent().putExtra("id", "101").putExtra("name", "奥迪A4L").putExtra("pageEnter", "2");
        AskMinimumPriceActivity ask = Robolectric.buildActivity(AskMinimumPriceActivity.class, open).setup().get();
        ((EditText) ask.findViewById(R.id.ask_price_user_name)).setText("张三");
        ((EditText) ask.findViewById(R.id.ask_price_user_phone)).setText("1380013800");     // 10 digits
        ask.findViewById(R.id.ask_price_submit).performClick();
        StubServer.run(500);
        // A 10-digit phone is rejected before sending, so the server received no
        // car_consult_price.
        assertTrue(server.getState().received("car_consult_price").isEmpty());

        ((EditText) ask.findViewById(R.id.ask_price_user_phone)).setText("13800138000");
        ask.findViewById(R.id.ask_price_submit).performClick();
        StubServer.run(1500);
        // received lists the parameters of each request of that name, and the first must hold the
        // series id and the 11-digit phone.
        Map<String, String> sent = server.getState().received("car_consult_price").get(0);
        assertEquals("101", sent.get("csId"));
        assertEquals("13800138000", sent.get("phone"));
        // Success shows a toast and closes the form.
        assertEquals(ask.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        assertTrue(ask.isFinishing());
        // the series asked for is kept in 我的车
        assertEquals("奥迪A4L", QuotesMyCarModel.getAllQuotesCars(ask).get(0).getCsName());
    }
}
