/*
 * Drives the add, edit and delete screens for a car in Robolectric against one stub server shared
 * by the whole class. Afterwards it reads back what the server stored under the user's uid and
 * what the local car table holds. Before each test the table is cleared, the city list with its
 * rules is fetched, and the current-city preference is set to Guangzhou, so a new car defaults to
 * that query city and province. Each click that sends a request is followed by StubServer.run
 * before the server or the table is checked.
 */
package com.android.cheyooh.activity.violate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.violate.AreaData;
import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.database.UserCarDatabase;
import com.android.cheyooh.net.request.WzCityListRequest;
import com.android.cheyooh.net.task.NetTask;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.CheyoohServer;

/** A car added, edited and deleted by the user: the server's car list and the local table follow. */
@RunWith(RobolectricTestRunner.class)
public class CarJobsTest {

    /**
     * Started once in startServer and stopped once in stopServer, so its state is shared by every
     * test in the class.
     */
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

    /** The city list with each city's rules, as the city chooser keeps it; the user's city is Guangzhou. */
    @Before
    public void cities() {
        UserCarDatabase.getInstance(context).deleteByLocal(2);   // the table outlives a test
        // NetTask.run is called directly on the test thread, so the city rules are in place before
        // any activity is set up.
        new NetTask(context, new WzCityListRequest(context, "wz_city_list_v5"), 0).run();
        // The add screen shows this preference as its query city and takes the plate's province
        // from it, as the first test asserts.
        context.getSharedPreferences("home_setting", Context.MODE_PRIVATE).edit().putString("currentCity", "广州")
                .commit();
    }

    /**
     * Takes the uid from the last request the stub received and returns the "cars" list kept under
     * "uid:" plus that uid. At least one request must have arrived, or the size minus one index
     * fails.
     */
    private List<Map<String, String>> serverCars() {
        List<Map<String, String>> sent = server.getState().received("");
        String uid = sent.get(sent.size() - 1).get("uid");
        return server.getState().list("uid:" + uid, "cars");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void addingACarFollowsTheCitysRulesAndReachesServerAndLocalTable() throws Exception {
        AddCarActivity add = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        assertEquals("广州", ((TextView) add.findViewById(R.id.edit_car_vao_text)).getText().toString());
        assertEquals("粤", ((TextView) add.findViewById(R.id.edit_car_lpn_region)).getText().toString());
        // Guangzhou asks the last 6 characters of the frame number, not the engine number
        assertEquals(View.VISIBLE, add.findViewById(R.id.edit_car_vin_layout).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.edit_car_vfn_layout).getVisibility());
        // the query city is chosen by tapping its row; the plate picker offers every province
        add.findViewById(R.id.edit_car_vao_layout).performClick();
        assertEquals(VAOCityChooseActivity.class.getName(),
                shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        add.findViewById(R.id.edit_car_lpn_region).performClick();
        ChoiceProvinceActivity picker = Robolectric.buildActivity(ChoiceProvinceActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        ListAdapter areas = ((ListView) picker.findViewById(R.id.sel_province_layout_list)).getAdapter();
        // The picker's adapter groups provinces into AreaData entries, so the province count is
        // summed over every group's list before being compared with 31.
        int provinces = 0;
        for (int i = 0; i < areas.getCount(); i++) {
            provinces += ((AreaData) areas.getItem(i)).getList().size();
        }
        assertEquals(31, provinces);

        type(add, R.id.edit_car_lpn_number, "A12345");
        // The request count is taken before a save with only the plate filled in. Guangzhou needs
        // the frame number, so the save must stop locally: the count stays the same and a toast is
        // shown.
        int sent = server.getState().received("").size();
        add.findViewById(R.id.btn_save).performClick();
        StubServer.run(500);
        assertEquals(sent, server.getState().received("").size());
        assertNotNull(ShadowToast.getTextOfLatestToast());

        // With a six-character frame number the save passes. The server gets the plate with its
        // province prefix, the table keeps the frame number and query city, and the screen starts
        // the violation query screen and finishes.
        type(add, R.id.edit_car_vin, "123456");
        add.findViewById(R.id.btn_save).performClick();
        StubServer.run(3000);

        assertEquals(1, serverCars().size());
        assertEquals("粤A12345", serverCars().get(0).get("lpn"));
        assertEquals("095", serverCars().get(0).get("city_id"));
        UserCarInfo saved = UserCarInfo.GetUserCarInfoByLpn(context, "粤A12345");
        assertEquals("123456", saved.getVin());
        assertEquals("广州", saved.getVao());
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(TrafficViolationQueryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(add.isFinishing());
    }

    @Test
    public void editingACarSendsTheNewNumbersAndReturnsTheCar() throws Exception {
        // The car is stored with its totals first, so the later check that the fine is still 200
        // shows that an edit keeps local fields the handed-over car lacks.
        UserCarInfo car = new UserCarInfo();
        car.setCarId("7");
        car.setLpn("粤A12345");
        car.setVao("广州");
        car.setCityId("095");
        car.setVin("123456");
        car.setCarTypeNo("02");
        car.setIllegalCount("2");
        car.setFine("200");
        car.setPoints("3");
        car.saveToDb(context);
        car.setIllegalCount(null);   // the violation screen hands the car over without its totals
        car.setFine(null);
        car.setPoints(null);
        CityMuchModels cities = new CityMuchModels();
        cities.initcitys(car);
        // The edit screen gets the car and the first query city that CityMuchModels builds from
        // it.
        Intent intent = new Intent().putExtra("car", car).putExtra("query_city", cities.getCitysAtPosition(0));
        EditCarActivity edit = Robolectric.buildActivity(EditCarActivity.class, intent).setup().get();
        assertEquals("A12345", ((TextView) edit.findViewById(R.id.edit_car_lpn_number)).getText().toString());
        // The plate is shown without its province prefix and cannot be edited.
        assertFalse(edit.findViewById(R.id.edit_car_lpn_number).isEnabled());

        type(edit, R.id.edit_car_vin, "654321");
        edit.findViewById(R.id.btn_save).performClick();
        StubServer.run(3000);

        // The server record's "_rest" field carries the new frame number, and the plate stays the
        // same.
        assertEquals("654321", serverCars().get(0).get("_rest"));
        assertEquals("粤A12345", serverCars().get(0).get("lpn"));
        // The screen returns RESULT_OK with the updated car under "user_car", and the table row
        // takes the new frame number too.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        UserCarInfo back = (UserCarInfo) shadowOf(edit).getResultIntent().getSerializableExtra("user_car");
        assertEquals("654321", back.getVin());
        assertEquals("654321", UserCarInfo.GetUserCarInfoByLpn(context, "粤A12345").getVin());
        assertEquals("200", UserCarInfo.GetUserCarInfoByLpn(context, "粤A12345").getFine());
    }

    @Test
    public void deletingACarBoundOnTheServerUnbindsItThere() throws Exception {
        // The car is first added through the add screen so that it exists on the server, then
        // saved locally again with local set to "1".
        AddCarActivity add = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        type(add, R.id.edit_car_lpn_number, "A12345");
        type(add, R.id.edit_car_vin, "123456");
        add.findViewById(R.id.btn_save).performClick();
        StubServer.run(3000);
        assertEquals(1, serverCars().size());
        UserCarInfo car = UserCarInfo.GetUserCarInfoByLpn(context, "粤A12345");
        car.setLocal("1");   // bound to the account
        car.saveToDb(context);

        TrafficViolationQueryActivity screen = Robolectric.buildActivity(TrafficViolationQueryActivity.class,
                new Intent().putExtra("user_car", car)).setup().get();
        StubServer.run(2000);
        // Deleting goes through the more menu. The ll_sccl entry in the latest popup window is
        // clicked, and the stub gets time to answer.
        screen.findViewById(R.id.iv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_sccl)
                .performClick();
        StubServer.run(2000);

        // After the delete, the server list, the lookup by plate and the whole table are all
        // empty, and the violation screen finishes.
        assertTrue(serverCars().isEmpty());
        assertNull(UserCarInfo.GetUserCarInfoByLpn(context, "粤A12345"));
        assertTrue(UserCarDatabase.getInstance(context).getAllCars().isEmpty());
        assertTrue(screen.isFinishing());
    }
}
