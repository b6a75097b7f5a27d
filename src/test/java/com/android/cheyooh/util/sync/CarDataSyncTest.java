/*
 * Checks CarDataSync, which turns the sync_cars reply into the local car table. Setup leaves
 * exactly one local car. One test parses a server reply into a SyncCarsRequest and hands it to the
 * sync's private task callback, so no network is involved. The other shows that a cleared login
 * mark makes synData fail at once.
 */
package com.android.cheyooh.util.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.interfaces.SynDataInfoRes;
import com.android.cheyooh.net.request.SyncCarsRequest;
import com.android.cheyooh.net.response.CarListResponse;
import com.android.cheyooh.net.task.NetTask;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cars of the user after login: the sync_cars reply (the user's cars on the server, the local
 * ones included, as they were sent along) becomes the car table.
 */
@RunWith(RobolectricTestRunner.class)
public class CarDataSyncTest {

    /**
     * Every listener call is recorded, so tests can check both how many callbacks came and their
     * values.
     */
    private final List<Boolean> results = new ArrayList<Boolean>();
    private final SynDataInfoRes listener = new SynDataInfoRes() {
        @Override
        public void synDataResult(boolean success) {
            results.add(success);
        }
    };
    private Context context;

    @Before
    public void localCar() {
        context = RuntimeEnvironment.getApplication();
        // The table is cleared and one car saved, so every test starts from the same single car.
        // The second test's count of 1 depends on this.
        UserCarInfo.deleteCarByType(context, -1);
        UserCarInfo car = new UserCarInfo();
        car.setLpn("粤B11111");
        car.setLocal("0");
        car.saveToDb(context);
    }

    /** The reply of the request, as the server sends it. */
    private static SyncCarsRequest replied(String xml) throws Exception {
        SyncCarsRequest request = new SyncCarsRequest();
        // Parsing runs on the request's own response object, so the sync later reads the data as
        // if it came from the server. A parse failure stops the test here.
        assertTrue(((CarListResponse) request.getResultData())
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
        return request;
    }

    private static NetTask.NetTaskCallback callbackOf(CarDataSync sync) throws Exception {
        // taskListener is private. Reflection reads it so the reply can be delivered without
        // starting a NetTask.
        Field field = CarDataSync.class.getDeclaredField("taskListener");
        field.setAccessible(true);
        return (NetTask.NetTaskCallback) field.get(sync);
    }

    @Test
    public void serverListReplacesTheCarTable() throws Exception {
        CarDataSync sync = new CarDataSync(context, listener);
        SyncCarsRequest request = replied("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>"
                + "<info code=\"0\" msg=\"ok\"/>"
                + "<car lpn=\"粤B11111\" car_name=\"思域\" vin=\"123456\" city_id=\"096\"/>"
                + "<car lpn=\"粤A22222\" car_name=\"卡罗拉\" vfn=\"654321\" city_id=\"095\"/>"
                + "</root>");

        // The first argument, 0, is passed as is. The request carries the parsed reply.
        callbackOf(sync).onTaskRunSuccessful(0, request);

        assertEquals(1, results.size());
        assertTrue(results.get(0));
        // Two cars in the reply give a sync size of 2 and two rows. The local car is replaced, not
        // added beside its server copy.
        assertEquals(2, sync.getSynSize());
        List<UserCarInfo> cars = UserCarInfo.getUserCarInfoList(context);
        assertEquals(2, cars.size());
        UserCarInfo synced = UserCarInfo.GetUserCarInfoByLpn(context, "粤B11111");
        assertNotNull(synced);
        // The existing plate takes the server's car name. The new plate keeps the vfn sent only
        // for it.
        assertEquals("思域", synced.getCarName());
        assertEquals("654321", UserCarInfo.GetUserCarInfoByLpn(context, "粤A22222").getVfn());
    }

    @Test
    public void withoutTheLoginMarkNothingIsSynced() {
        // commit writes the flag before synData reads it.
        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putBoolean("can_sync_car_data", false).commit();
        CarDataSync sync = new CarDataSync(context, listener);

        sync.synData();

        // The listener is told false at once, and the single car from setup is untouched.
        assertEquals(1, results.size());
        assertFalse(results.get(0));
        assertEquals(1, UserCarInfo.getUserCarInfoList(context).size());
    }
}
