/*
 * Exercises saving, finding and deleting cars in table UserCarTB through UserCarInfo's static
 * helpers and instance methods. Saving the same object twice updates one row instead of adding a
 * second one. Deletion works by plate through deleteFromDb, or by local flag through
 * deleteCarByType, and the table is emptied before each test so counts start at zero.
 */
package com.android.cheyooh.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.cheyooh.Models.UserCarInfo;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user's cars in table UserCarTB: saved, found by plate, deleted. */
@RunWith(RobolectricTestRunner.class)
public class UserCarDatabaseTest {

    /**
     * local is kept as a string, and deleteCarByType later selects cars by it.
     */
    private static UserCarInfo car(String lpn, String local) {
        UserCarInfo car = new UserCarInfo();
        car.setLpn(lpn);
        car.setVin("123456");
        car.setCarName("思域");
        car.setLocal(local);
        return car;
    }

    /** The helper is shared by the whole process, so rows of an earlier test would stay. */
    @Before
    public void emptyTable() {
        // The tests depend on this call with -1 leaving the table empty.
        UserCarInfo.deleteCarByType(RuntimeEnvironment.getApplication(), -1);
    }

    @Test
    public void savedCarIsFoundByPlateAndSavingItAgainUpdatesTheSameRow() {
        Context context = RuntimeEnvironment.getApplication();
        UserCarInfo car = car("粤B12345", "0");
        // saveToDb returns true on success.
        assertTrue(car.saveToDb(context));

        UserCarInfo found = UserCarInfo.GetUserCarInfoByLpn(context, "粤B12345");
        assertNotNull(found);
        assertEquals("123456", found.getVin());
        // The id read back matches the saved object's id, which the second save relies on to
        // update the same row.
        assertEquals(car.getCarId(), found.getCarId());

        car.setVin("654321");
        assertTrue(car.saveToDb(context));
        List<UserCarInfo> all = UserCarInfo.getUserCarInfoList(context);
        // Still one car after saving twice, now with the new frame number.
        assertEquals(1, all.size());
        assertEquals("654321", all.get(0).getVin());
        // An unknown plate gives null.
        assertNull(UserCarInfo.GetUserCarInfoByLpn(context, "粤A00000"));
    }

    @Test
    public void carsAreDeletedByPlateAndByLocalFlag() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserCarInfo first = car("粤B11111", "0");
        UserCarInfo second = car("粤B22222", "1");
        UserCarInfo third = car("粤B33333", "0");
        first.saveToDb(context);
        second.saveToDb(context);
        third.saveToDb(context);

        // Deletes by this car's plate, leaving the other two.
        assertTrue(first.deleteFromDb(context));
        assertNull(UserCarInfo.GetUserCarInfoByLpn(context, "粤B11111"));
        assertEquals(2, UserCarInfo.getUserCarInfoList(context).size());

        // Removes the car saved with local "1", so only the third car, with local "0", remains.
        assertTrue(UserCarInfo.deleteCarByType(context, 1));
        List<UserCarInfo> left = UserCarInfo.getUserCarInfoList(context);
        assertEquals(1, left.size());
        assertEquals("粤B33333", left.get(0).getLpn());
    }
}
