/*
 * Runs the app's start screens against a server whose data is copied and extended with a test
 * city, code 777. It covers the launcher's splash, the home page with its weather, ad and four
 * tabs, and the home's empty notes for cars and licenses. It also checks a request the server does
 * not know. The server starts once for the class and all tests share it.
 */
package com.android.cheyooh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.license.DriverLicenseModel;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.database.DriverLicenseDao;
import com.android.cheyooh.home.HomeFragment;
import com.android.cheyooh.home.NewsFragment;
import com.android.cheyooh.home.UserCenterFragment;
import com.android.cheyooh.home.WelfareWebFragment;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.util.CityPrefs;
import com.android.cheyooh.util.NetworkUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

import stubserver.CheyoohServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static CheyoohServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    /** The server's data with this test's own city: its weather and a home ad of its own. */
    @BeforeClass
    public static void startServer() throws Exception {
        // A fresh temporary directory keeps the shared data files untouched by the lines written
        // below.
        File data = Files.createTempDirectory("data").toFile();
        for (File f : new File("stubs/server/data").listFiles()) {
            // Only the top level is copied: Files.copy makes a subdirectory empty in the copy. The
            // target directory is new, so no name clashes.
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        // Files.write without options truncates, so weather.txt holds only this one line, for city
        // 777.
        Files.write(new File(data, "weather.txt").toPath(), ("_city=777\tcity=测试市\tday=0\ttemph=31\ttempl=17"
                + "\tdes=晴\tpic=0\tcarwash=适宜\tcarwashdetail=适宜洗车\trestrict=\twind=微风\tpm25=20\n").getBytes("UTF-8"));
        // APPEND keeps the existing ads and adds one for city 777, whose title 测试快讯 the home test
        // looks for.
        Files.write(new File(data, "ads.txt").toPath(), ("_m=ad_new_home_ads\t_section=hot_today_up\t_title=今日热点"
                + "\t_city=777\tad_id=9001\tad_code=test-1\ttitle=测试快讯\tlink_url=http://h5.carapp.example/t.html"
                + "\tclick_type=0\n").getBytes("UTF-8"), StandardOpenOption.APPEND);
        server = StubServer.start(data);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launcherStopsAtTheSignatureCheck() throws Exception {
        context.getSharedPreferences("home_setting", Context.MODE_PRIVATE).edit()
                .putString("last_start_version", NetworkUtil.getVersionName(context)).commit();
        // The launcher intent is resolved from the manifest, which must name LoadingActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());

        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
        // 8 s lets the splash finish its checks and requests before the screen is read.
        StubServer.run(8000);

        List<String> texts = StubServer.visibleTexts(activity);
        // The list is passed as the message so a failure shows what was on screen.
        assertTrue(texts.toString(), texts.contains(context.getString(R.string.urgent_hint_content)));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Either no next activity or any activity but the home page passes: the splash must not go
        // on to home.
        assertTrue(next == null || !HomePageActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void homeShowsTheServersWeatherAndOpensItsFourTabs() throws Exception {
        // The city name and code are saved so home asks the server for city 777.
        CityPrefs.saveCities(context, "测试市", "777");
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        StubServer.connect(activity);
        StubServer.run(6000);

        assertTrue(StubServer.visibleTexts(activity).contains("测试快讯"));
        // The banner shows low then high: templ 17 and temph 31 of the added line become 17/31℃.
        assertEquals("17/31℃", ((TextView) activity.findViewById(R.id.weather_banner_temp)).getText().toString());

        int[] tabs = {R.id.home_menu_home, R.id.home_menu_info, R.id.home_menu_find, R.id.home_menu_user};
        Class<?>[] fragments = {HomeFragment.class, NewsFragment.class, WelfareWebFragment.class, UserCenterFragment.class};
        // Each tab is clicked in turn, and its fragment, found with the class name as tag, must be
        // the visible one.
        for (int i = 0; i < tabs.length; i++) {
            ((RadioButton) activity.findViewById(tabs[i])).performClick();
            StubServer.run(200);
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(fragments[i].getName());
            assertNotNull(fragments[i].getName(), shown);
            assertTrue(fragments[i].getName(), shown.isVisible());
        }
    }

    @Test
    public void theHomeListsShowTheirEmptyNoteOnlyWithoutRows() throws Exception {
        CityPrefs.saveCities(context, "测试市", "777");
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        HomePageActivity activity = controller.get();
        StubServer.connect(activity);
        StubServer.run(4000);
        // With no car saved yet, the violation list shows its empty note.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_fragment_violate_empty_layout).getVisibility());

        UserCarInfo car = new UserCarInfo();
        car.setLpn("粤A12345");
        car.setLocal("0");
        // saveToDb must succeed, or the list could stay empty for another reason.
        assertTrue(car.saveToDb(context));
        DriverLicenseModel license = new DriverLicenseModel();
        license.setLicenseNo("440301199001011234");
        license.setFileNo("440300123456");
        license.setCity("深圳");
        license.setCityCode("096");
        DriverLicenseDao.getInstance(context).addLicense(license);
        // The lifecycle round makes home load its lists again, now finding the new car and
        // license.
        controller.pause().stop().restart().start().resume();
        StubServer.run(500);
        assertEquals(View.GONE, activity.findViewById(R.id.home_fragment_violate_empty_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_fragment_violate_addLayout).getVisibility());

        // This click moves home from the violation list to the license list.
        activity.findViewById(R.id.home_fragment_violate_right).performClick();
        StubServer.run(500);
        assertEquals(View.GONE, activity.findViewById(R.id.home_fragment_license_empty_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_fragment_license_addLayout).getVisibility());
        // 已扣分 is a text of the license row, showing the row was bound.
        assertTrue(StubServer.visibleTexts(activity).contains("已扣分"));
    }

    @Test
    public void aRequestTheServerDoesNotKnowFails() {
        UserInfo.saveRegisterId(context, "1");
        // execute returns false for a name the server does not know, and a register id is saved
        // before the request is built.
        assertFalse(new BaseNetEngine("no_such_request", "").execute(context));
    }
}
