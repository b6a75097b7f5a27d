/*
 * Opens WelfareUniversalActivity with a "from" extra against one stub server shared by the class,
 * then waits for the page to load. For each of 11, 12 and 13 it checks that the content layout is
 * visible and that the list holds the one recommendation expected for that page. A second test
 * taps the first row of page 11 and looks for its page link in the extras of the activity started
 * next.
 */
package com.android.cheyooh.activity.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CheyoohServer;

/** The welfare ad pages: each page asks for its own placement and lists its recommendations, which open their link. */
@RunWith(RobolectricTestRunner.class)
public class WelfareAdsTest {

    private static CheyoohServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * Every page is opened the same way, and the wait after setup gives the placement request time
     * to be answered before the list is read.
     */
    private WelfareUniversalActivity open(int from) throws Exception {
        Intent intent = new Intent(context, WelfareUniversalActivity.class).putExtra("from", from);
        WelfareUniversalActivity activity = Robolectric.buildActivity(WelfareUniversalActivity.class, intent)
                .setup().get();
        StubServer.run(2000);
        return activity;
    }

    @Test
    public void eachPageListsItsOwnRecommendations() throws Exception {
        String[] titles = {"车主信用卡推荐", "车主贷推荐", "车险推荐"};
        // The title for each page is found at index from minus 11, so from 11 reads titles[0] and
        // from 13 reads titles[2].
        for (int from = 11; from <= 13; from++) {
            WelfareUniversalActivity activity = open(from);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.home_page_financial_content_layout).getVisibility());
            ListView list = (ListView) activity.findViewById(R.id.home_page_financial_fragment_insurance_listview);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals(titles[from - 11], ((AdvertisementModel) list.getAdapter().getItem(0)).getTitle());
        }
    }

    @Test
    public void aRecommendationOpensItsLink() throws Exception {
        WelfareUniversalActivity activity = open(11);
        ListView list = (ListView) activity.findViewById(R.id.home_page_financial_fragment_insurance_listview);
        // The click passes a null view for position 0, so the list's item-click handler has to
        // work from the position alone.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The failure message shows the extras, or null when nothing was started, so a failing run
        // tells what was launched.
        assertTrue(String.valueOf(next == null ? null : next.getExtras()),
                next != null && String.valueOf(next.getExtras()).contains("owner_credit_card_ads_1.html"));
    }
}
