/*
 * Tests the violation hot-spot screen on a map. Before each test the city list is fetched and a
 * test location in Guangzhou is set; after each test the location is cleared. The stub server is
 * shared by the class. open builds the activity and waits for the first requests. tap turns a
 * marker's map position into a screen point and sends a touch down and up there. The tests cover
 * tapping a nearby spot to see its panel, switching to the roads tab, and the city ranking whose
 * row opens a detail map.
 */
package com.android.cheyooh.activity.illegal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.android.cheyooh.Models.illegal.IllegalPointModel;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.net.request.WzCityListRequest;
import com.android.cheyooh.net.task.NetTask;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.CheyoohServer;

/** The violation hot spots around the user (points, roads) on the map, and the city's ranking. */
@RunWith(RobolectricTestRunner.class)
public class IllegalHighPointActivityTest {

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

    /** The user stands in Guangzhou, near Tianhe road; the city list is known. */
    @Before
    public void inGuangzhou() {
        // The city list request runs before the location is set, so the screen can match the city
        // name 广州市 against a known list.
        new NetTask(context, new WzCityListRequest(context, "wz_city_list_v5"), 0).run();
        Location l = new Location("gps");
        l.setLatitude(23.128);
        l.setLongitude(113.300);
        AMapLocation fix = new AMapLocation(l);
        fix.setCity("广州市");
        // The location is handed to LocationManagerProxy rather than to the activity, so every
        // screen that asks for a position gets this one until noFix sets it back to null.
        LocationManagerProxy.setTestLocation(fix);
    }

    @After
    public void noFix() {
        LocationManagerProxy.setTestLocation(null);
    }

    private IllegalHighPointActivity open() throws Exception {
        IllegalHighPointActivity activity = Robolectric.buildActivity(IllegalHighPointActivity.class).setup().get();
        StubServer.run(3000);
        return activity;
    }

    private static AMap map(IllegalHighPointActivity activity) {
        return ((MapView) activity.findViewById(R.id.map)).getMap();
    }

    private static void tap(IllegalHighPointActivity activity, Marker marker) {
        MapView view = (MapView) activity.findViewById(R.id.map);
        // The marker's latitude and longitude are projected to screen pixels. The touch is then
        // sent through MapView just as a finger would be: down, and up 50 ms later at the same
        // point.
        Point p = view.getMap().getProjection().toScreenLocation(marker.getPosition());
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    @Test
    public void nearbySpotsAreMarkedAndATappedSpotShowsItsViolations() throws Exception {
        IllegalHighPointActivity activity = open();

        List<Marker> markers = map(activity).getMapScreenMarkers();
        Marker tianhe = null;
        for (Marker m : markers) {
            // The spot is picked by latitude alone, within 1e-6 of 23.130. If several markers
            // match, the last one wins, and if none does the assertion fails and prints the
            // markers.
            if (Math.abs(m.getPosition().latitude - 23.130) < 1e-6) {
                tianhe = m;
            }
        }
        assertTrue(markers.toString(), tianhe != null);
        tap(activity, tianhe);
        // A short run lets the panel fill in after the tap.
        StubServer.run(300);

        View panel = activity.findViewById(R.id.layout_illegal_near).findViewById(R.id.layout_marker);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("天河路体育中心路口", ((TextView) panel.findViewById(R.id.tv_illegal_address)).getText().toString());
        // The panel shows the spot's address and two violation types in its list.
        assertEquals(2, ((ListView) panel.findViewById(R.id.lv_illegal_type)).getAdapter().getCount());
    }

    @Test
    public void roadsTabDrawsTheRoadsNearby() throws Exception {
        IllegalHighPointActivity activity = open();
        activity.findViewById(R.id.rb_illegal_road).performClick();
        StubServer.run(2000);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_illegal_road).getVisibility());
        // Switching tabs must send at least one near_illegal_road request and leave at least one
        // marker on the map.
        assertTrue(server.getState().received("near_illegal_road").size() > 0);
        assertTrue(map(activity).getMapScreenMarkers().size() > 0);
    }

    @Test
    public void rankingListsTheCitysSpotsMostViolationsFirstAndOpensOne() throws Exception {
        IllegalHighPointActivity activity = open();
        activity.findViewById(R.id.rb_illegal_rank).performClick();
        StubServer.run(2000);

        ListView ranking = (ListView) activity.findViewById(R.id.lv_rank);
        assertEquals(2, ranking.getAdapter().getCount());
        IllegalPointModel first = (IllegalPointModel) ranking.getAdapter().getItem(0);
        // The first row is this address with 1520 violations. With two rows, this is the row
        // listed first.
        assertEquals("天河路体育中心路口", first.getAddress());
        assertEquals(1520, first.getIllegalCount());

        // The clicked view comes from the adapter's getView for row 0. The started intent must
        // open RankerDetailMapActivity and carry that spot as its "model" extra.
        ranking.performItemClick(ranking.getAdapter().getView(0, null, ranking), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(RankerDetailMapActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("天河路体育中心路口", ((IllegalPointModel) detail.getSerializableExtra("model")).getAddress());
    }
}
