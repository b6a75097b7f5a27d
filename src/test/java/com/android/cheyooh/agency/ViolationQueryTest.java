/*
 * Drives the violation screen end to end against the local test server, one saved car per test.
 * Each test saves a car with its plate, cities and frame or engine numbers, opens
 * TrafficViolationQueryActivity with it under "user_car", and gives the screen's queries time
 * through StubServer.run before asserting. The page and list helpers find the fragment the city
 * pager currently shows, so assertions always read the visible city. The server is started once
 * for the class, while the per-test cleanup clears the cars, cached violations and cached reply
 * files the screen would otherwise reuse instead of querying.
 */
package com.android.cheyooh.agency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.activity.violate.EditCarActivity;
import com.android.cheyooh.activity.violate.TrafficViolationQueryActivity;
import com.android.cheyooh.activity.violate.ViolateDetailMapActivity;
import com.android.cheyooh.database.TrafficViolationDatabase;
import com.android.cheyooh.database.UserCarDatabase;
import com.android.cheyooh.util.AppPaths;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.Map;

import stubserver.CheyoohServer;

/**
 * The violation screen of a car: its query, a page per city of the car (violations are kept by plate), the server's
 * replies (parameter error, captcha), the detail of a row.
 */
@RunWith(RobolectricTestRunner.class)
public class ViolationQueryTest {

    /**
     * Shared by every test and started once; tests read its recorded state, such as captcha
     * sessions.
     */
    private static CheyoohServer server;
    /**
     * Robolectric's application context, used for the databases the screen reads from.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started before any test builds an activity, since opening the screen sends its queries
        // at once.
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        // Runs after the last test, so the server lives across the whole class.
        server.stop();
    }

    /** Each test queries afresh: the tables and the replies kept for 3 minutes outlive a test. */
    @Before
    public void dropCachedReplies() {
        // Removes saved cars by local flag before the plate-specific cleanup below.
        UserCarDatabase.getInstance(context).deleteByLocal(2);
        // Both plates used by these tests are dropped so an earlier test's violations are not
        // shown from the cache.
        TrafficViolationDatabase.instance(context).delete("粤A12345");
        TrafficViolationDatabase.instance(context).delete("沪C35791");
        // listFiles gives null when the directory is missing, which the loop condition guards, and
        // an empty directory simply skips the loop.
        File[] kept = new File(AppPaths.cacheDir).listFiles();
        for (int i = 0; kept != null && i < kept.length; i++) {
            kept[i].delete();
        }
    }

    /**
     * cities and cityIds are comma-separated lists in the same order, e.g. "广州,深圳" with "095,096"
     * gives two city tabs. The car id is the plate itself.
     */
    private UserCarInfo car(String lpn, String cities, String cityIds, String vin, String vfn) {
        UserCarInfo car = new UserCarInfo();
        car.setCarId(lpn);
        car.setLpn(lpn);
        car.setVao(cities);
        car.setCityId(cityIds);
        car.setVin(vin);
        car.setVfn(vfn);
        // Every car here is saved with local "0".
        car.setLocal("0");
        // Saved before opening because the screen shows every saved car as a card, which the
        // card-choice test depends on.
        car.saveToDb(context);
        return car;
    }

    /**
     * The car goes in under "user_car", setup() runs the lifecycle to resumed, and
     * StubServer.run(4000) lets the started queries complete before the caller asserts.
     */
    private TrafficViolationQueryActivity open(UserCarInfo car) throws Exception {
        TrafficViolationQueryActivity activity = Robolectric.buildActivity(TrafficViolationQueryActivity.class,
                new Intent().putExtra("user_car", car)).setup().get();
        StubServer.run(4000);
        return activity;
    }

    /**
     * Several city fragments can be alive at once, so the page is chosen by its POSITION_KEY
     * argument matching the pager's current item rather than by order.
     */
    private static Fragment page(TrafficViolationQueryActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.cityFragmentViewPager);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TrafficViolationQueryFragment && f.getArguments().getInt(
                    TrafficViolationQueryFragment.POSITION_KEY) == pager.getCurrentItem()) {
                return f;
            }
        }
        // Reached only when no fragment matches the current item.
        throw new AssertionError("no page");
    }

    /**
     * Needs the page's view to exist, which holds once the activity has been set up.
     */
    private static ListView list(TrafficViolationQueryActivity activity) {
        return (ListView) page(activity).getView().findViewById(R.id.pull_to_refresh_listview);
    }

    @Test
    public void showsTheServersViolationsOfThePlateNewestFirstWithTheirTotals() throws Exception {
        // An empty engine number is passed, so the query here depends only on the plate and frame
        // number.
        TrafficViolationQueryActivity activity = open(car("粤A12345", "广州", "095", "123456", ""));

        ListView list = list(activity);
        // The adapter counts a footer row, so 3 entries mean 2 violations.
        assertEquals(2, list.getAdapter().getCount() - 1);   // the footer
        assertEquals("2026-11-20 18:40", ((TrafficViolation) list.getAdapter().getItem(0)).getTime());
        assertEquals("2026-10-03 08:12", ((TrafficViolation) list.getAdapter().getItem(1)).getTime());
        // The texts are put in the message so a failure shows what the screen actually held.
        List<String> texts = StubServer.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("350"));   // fines of both
        assertTrue(texts.toString(), texts.contains("环市东路"));

        // a row opens its violation on the map
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViolateDetailMapActivity.class.getName(), detail.getComponent().getClassName());
        ViolateDetailMapActivity map = Robolectric.buildActivity(ViolateDetailMapActivity.class, detail).setup().get();
        assertEquals("环市东路", ((TextView) map.findViewById(R.id.traffic_violation_address_tv)).getText().toString());
        assertTrue(map.findViewById(R.id.bt_go_to_daiban).isShown());

        // one with points, in a city that handles none by agency, has no agency button beside its note
        list.performItemClick(list.getChildAt(1), 1, 1);
        ViolateDetailMapActivity points = Robolectric.buildActivity(ViolateDetailMapActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(StubServer.visibleTexts(points).contains("暂不可代办"));
        assertFalse(points.findViewById(R.id.bt_go_to_daiban).isShown());
    }

    @Test
    public void theCarChosenShowsItsOwnCard() throws Exception {
        // A first car is saved before the one opened, so the opened car becomes the second card.
        car("粤A12345", "广州", "095", "123456", "");
        TrafficViolationQueryActivity activity = open(car("粤B54321", "广州", "095", "654321", ""));

        ViewPager cars = (ViewPager) page(activity).getView().findViewById(R.id.view_pager);
        // The card pager is expected at index 1, the opened car, not index 0.
        assertEquals(1, cars.getCurrentItem());
        // Cards are looked up by an integer tag equal to their position.
        assertEquals("粤B54321", ((TextView) cars.findViewWithTag(1).findViewById(R.id.tv_car_lpn)).getText().toString());
    }

    @Test
    public void eachCityOfTheCarIsQueriedOnItsTab() throws Exception {
        // Two cities with their ids, and both frame and engine numbers filled.
        TrafficViolationQueryActivity activity = open(car("粤A12345", "广州,深圳", "095,096", "123456", "654321"));

        GridView tabs = (GridView) activity.findViewById(R.id.cityTabs);
        assertEquals(2, tabs.getAdapter().getCount());
        // The tab is clicked with a view the grid's adapter builds, which is enough for the
        // item-click path.
        tabs.performItemClick(tabs.getAdapter().getView(1, null, tabs), 1, 1);
        // The second city is queried only when its tab is chosen, so the server needs time again.
        StubServer.run(3000);

        assertEquals(1, ((ViewPager) activity.findViewById(R.id.cityFragmentViewPager)).getCurrentItem());
        Fragment shown = page(activity);
        assertEquals("深圳", ((com.android.cheyooh.Models.violate.CityMuchModels.City) shown.getArguments()
                .getSerializable(TrafficViolationQueryFragment.CITY_KEY)).getName());
        // 3 entries: two violations plus the footer, as in the first test.
        assertEquals(3, list(activity).getAdapter().getCount());
    }

    @Test
    public void aMissingFrameNumberOffersToEditTheCar() throws Exception {
        // Both numbers are empty, which makes the server answer with a parameter error and the
        // screen show a dialog.
        TrafficViolationQueryActivity activity = open(car("粤A12345", "广州", "095", "", ""));

        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = StubServer.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("车架号需填写后6位"));
        // The dialog's second button leads to editing the car, carrying it under "car".
        dialog.findViewById(R.id.text_dialog_button2).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditCarActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("粤A12345", ((UserCarInfo) edit.getSerializableExtra("car")).getLpn());
    }

    @Test
    public void aCarEditedFromTheScreensMenuIsQueriedAgainWithItsNewNumbers() throws Exception {
        UserCarInfo car = car("粤A12345", "广州", "095", "", "");
        TrafficViolationQueryActivity activity = open(car);
        // The menu opens a popup window, and its ll_bjcl item starts the edit screen.
        activity.findViewById(R.id.iv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_bjcl).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditCarActivity.class.getName(), edit.getComponent().getClassName());

        // The same object is changed and handed back, standing for what the edit screen would
        // return.
        car.setVin("123456");   // what the edit screen returns
        // The result carries the car under "user_car" and "from" as 2, and the screen queries
        // again only after receiving it.
        shadowOf(activity).receiveResult(edit, android.app.Activity.RESULT_OK, new Intent().putExtra("user_car", car)
                .putExtra("from", 2));
        StubServer.run(4000);

        // The new frame number lets the query succeed: two violations plus the footer.
        assertEquals(3, list(activity).getAdapter().getCount());
    }

    @Test
    public void aCityAskingACaptchaQueriesWithTheTypedWords() throws Exception {
        // This city needs a captcha, so opening shows the captcha dialog instead of a list.
        TrafficViolationQueryActivity activity = open(car("沪C35791", "上海", "002", "112233", "445566"));

        Dialog captcha = ShadowDialog.getLatestDialog();
        assertTrue(captcha.isShowing());
        // The server records each captcha session it issues. The last one belongs to this query,
        // and its "words" are the right answer to type.
        List<Map<String, String>> sessions = server.getState().list("_captcha", "sessions");
        String words = sessions.get(sessions.size() - 1).get("words");
        ((EditText) captcha.findViewById(R.id.captcha_edit)).setText(words);
        // The left button submits the typed words, and the query is retried with them.
        captcha.findViewById(R.id.captcha_dialog_left_btn).performClick();
        StubServer.run(4000);

        ListView list = list(activity);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("延安高架路", ((TrafficViolation) list.getAdapter().getItem(0)).getLocation());
    }
}
