/*
 * Checks how ActivityUtil.handleAdClick routes a tapped ad. Each test wraps one link in an
 * AdvertisementModel and passes it to handleAdClick with the Robolectric application as context.
 * It then reads back what the application's shadow recorded as started or broadcast. Robolectric
 * gives every test a fresh application, so a test starts with no user saved until it saves one
 * itself.
 */
package com.android.cheyooh.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.chongbei.ChongbeiActivity;
import com.android.cheyooh.activity.home.LicenseActivity;
import com.android.cheyooh.activity.mall.MallCategorysActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.activity.violate.AddCarActivity;
import com.android.cheyooh.activity.violate.TrafficViolationQueryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Where a tap on an ad leads (ActivityUtil.handleAdClick): by the markers of its link, login first where needed. */
@RunWith(RobolectricTestRunner.class)
public class AdClickRoutingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Ad id "7" and click type 0 are the same for every tap, so only the link decides the route.
     * The null third argument is passed exactly as shown.
     */
    private Intent tap(String link) {
        AdvertisementModel ad = new AdvertisementModel();
        ad.setLinkUrl(link);
        ad.setAdId("7");
        ad.setClickType(0);
        ActivityUtil.handleAdClick(app, ad, null);
        // getNextStartedActivity takes the intent off the shadow's queue. Each tap therefore sees
        // only its own start, and the result is null when the link started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertOpens(Class<?> screen, String link) {
        Intent next = tap(link);
        // The link is the failure message, so a failing marker names itself. If no activity
        // started, null is compared with the expected class name, and the test fails instead of
        // throwing.
        assertEquals(link, screen.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void markerLinksOpenTheirScreensAndOtherLinksTheWebPage() {
        assertOpens(TrafficViolationQueryActivity.class, "activity_target=jump_wz");
        assertOpens(LicenseActivity.class, "activity_target=license_query");
        assertOpens(AddCarActivity.class, "activity_target=add_car");
        assertOpens(MallCategorysActivity.class, "activity_target=mall");

        // A link with no marker falls through to the in-app web page. The page gets the full link
        // as "url" and the ad id as "AD_ID".
        Intent page = tap("http://h5.carapp.example/act/winter.html");
        assertEquals(ActivitiesActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://h5.carapp.example/act/winter.html", page.getStringExtra("url"));
        assertEquals("7", page.getStringExtra("AD_ID"));
    }

    @Test
    public void pagesForUsersAskForLoginFirst() {
        // needLogin=1 sends the tap to login first. The login intent carries forward code 6 and
        // the page as "html_url", so login can continue to that page.
        String page = "http://o.carapp.example/pc/wechat/carLittle/ticket?activity_target=lbjp&needLogin=1";
        Intent login = tap(page);
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(6, login.getIntExtra("forward", 0));
        assertEquals(page, login.getStringExtra("html_url"));
        // The oilCard marker needs login too, but it is sent on with forward code 7 instead of 6.
        assertEquals(7, tap("activity_target=oilCard").getIntExtra("forward", 0));

        // Once a user with a login name is saved, the same two links skip login and open their
        // screens directly.
        UserInfo user = new UserInfo();
        user.setLoginName("13800138000");
        UserInfo.saveUserInfo(app, user);
        assertOpens(ActivitiesActivity.class, page);
        assertOpens(ChongbeiActivity.class, "activity_target=oilCard");
    }

    @Test
    public void tabMarkersSwitchTheHomeTab() {
        // Tab markers start no screen; they only send broadcasts. second_tab maps to position 1
        // and third_tab to position 2, so the positions are zero-based tab indexes.
        tap("activity_target=second_tab");
        tap("activity_target=third_tab");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals("broadcast_change_bottom_menu", sent.get(0).getAction());
        assertEquals(1, sent.get(0).getIntExtra("position", -1));
        assertEquals(2, sent.get(1).getIntExtra("position", -1));
    }
}
