/*
 * Covers DriverLicenseDao's add, lookup, update, rename, delete and clear on the driver_license
 * table, with each test starting from an emptied table. addLicense reports 0 for a new licence and
 * 1 when the number is already stored, and it keeps the first row. updateLicense moves a row to a
 * new licence number while keeping the points and item id already stored.
 */
package com.android.cheyooh.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.cheyooh.Models.license.DriverLicenseModel;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The driver licences kept on the device (table driver_license). */
@RunWith(RobolectricTestRunner.class)
public class DriverLicenseDaoTest {

    /**
     * Licences differ only by number and file number here, which are the fields the assertions
     * tell apart.
     */
    private static DriverLicenseModel license(String no, String fileNo) {
        DriverLicenseModel license = new DriverLicenseModel();
        license.setLicenseNo(no);
        license.setFileNo(fileNo);
        license.setDriver("张三");
        license.setCity("深圳");
        license.setCityCode("096");
        return license;
    }

    /** The DAO is shared by the whole process, so rows of an earlier test would stay. */
    @Before
    public void emptyTable() {
        DriverLicenseDao.getInstance(RuntimeEnvironment.getApplication()).clear();
    }

    @Test
    public void addingTellsAddedOrAlreadyThereAndTheLicenceIsFoundByNumber() {
        DriverLicenseDao dao = DriverLicenseDao.getInstance(RuntimeEnvironment.getApplication());
        DriverLicenseModel license = license("440301199001011234", "440300123456");
        // Only this licence gets an item id, so a later read proves the id was stored.
        license.setItemId("77");

        // 0 means the licence was added.
        assertEquals(0, dao.addLicense(license));
        // The same number with another file number gives 1, and the stored row keeps its first
        // file number, as the lookup below shows.
        assertEquals(1, dao.addLicense(license("440301199001011234", "other")));
        assertEquals(0, dao.addLicense(license("110101198001011111", "110100654321")));

        DriverLicenseModel found = dao.queryByLicenseNo("440301199001011234");
        assertEquals("440300123456", found.getFileNo());
        assertEquals("77", found.getItemId());
        assertEquals("深圳", found.getCity());
        List<DriverLicenseModel> all = dao.getAllLicenses();
        assertEquals(2, all.size());
        // All licences come back with the first one added first.
        assertEquals("440301199001011234", all.get(0).getLicenseNo());
        // An unknown number gives null, not an empty model.
        assertNull(dao.queryByLicenseNo("000000000000000000"));
    }

    @Test
    public void editKeepsPointsAndItemIdDeleteAndClearRemove() {
        Context context = RuntimeEnvironment.getApplication();
        DriverLicenseDao dao = DriverLicenseDao.getInstance(context);
        DriverLicenseModel license = license("440301199001011234", "440300123456");
        license.setItemId("77");
        dao.addLicense(license);
        license.setWzReduce("6");
        // update matches on the licence's own number and stores its new points value of 6.
        assertTrue(dao.update(license));

        DriverLicenseModel edited = license("440301199001015678", "440300999999");
        // The edited model carries neither points nor item id, yet both survive the rename.
        assertTrue(dao.updateLicense("440301199001011234", edited));
        // A second rename finds no row under the old number and returns false.
        assertFalse(dao.updateLicense("440301199001011234", edited));
        assertNull(dao.queryByLicenseNo("440301199001011234"));
        DriverLicenseModel found = dao.queryByLicenseNo("440301199001015678");
        assertEquals("440300999999", found.getFileNo());
        assertEquals("6", found.getWzReduce());
        assertEquals("77", found.getItemId());

        dao.addLicense(license("110101198001011111", "110100654321"));
        // Deletes by the model found earlier, leaving only the other licence.
        assertTrue(dao.deleteLicense(found));
        assertEquals(1, dao.getAllLicenses().size());
        assertTrue(dao.clear());
        assertTrue(dao.getAllLicenses().isEmpty());
    }
}
