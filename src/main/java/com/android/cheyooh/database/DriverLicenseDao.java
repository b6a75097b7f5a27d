/*
 * Keeps driver licences in SQLite through the shared DBOpenHelper. Every call holds the helper's
 * lock while it touches the database. Adds are refused for a number already stored, and the other
 * methods find rows by licence number. readLicense turns a row back into a model by column name,
 * and failures are logged and returned as a failure value, never thrown.
 */
package com.android.cheyooh.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.cheyooh.Models.license.DriverLicenseModel;
import com.android.cheyooh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The driver licences kept on the device (table driver_license of DBOpenHelper), one row per
 * licence number. The points read by a query are kept in column fraction.
 */
public class DriverLicenseDao {

	private static final String TAG = "DriverLicenseDao";

	/** addLicense: the licence was stored. */
	private static final int ADD_OK = 0;
	/** addLicense: a licence with this number is stored already. */
	private static final int ADD_EXISTS = 1;
	/** addLicense: the licence could not be stored. */
	private static final int ADD_FAILED = -1;

	/**
	 * Built once by the synchronized getInstance; later calls ignore their context.
	 */
	private static DriverLicenseDao instance;
	private DBOpenHelper dbHelper;
	private ReentrantLock lock;

	private DriverLicenseDao(Context context) {
		dbHelper = DBOpenHelper.getInstance(context);
		// The lock comes from the helper rather than being made here, so this DAO's calls
		// serialize with any other code that takes the same helper lock.
		lock = dbHelper.getLock();
	}

	public static synchronized DriverLicenseDao getInstance(Context context) {
		if (instance == null) {
			instance = new DriverLicenseDao(context);
		}
		return instance;
	}

	/**
	 * Stores a new licence.
	 * @return ADD_OK (0) when stored, ADD_EXISTS (1) when its number is stored already,
	 *         ADD_FAILED otherwise
	 */
	public int addLicense(DriverLicenseModel license) {
		if (license == null) {
			return ADD_FAILED;
		}
		// The existence check and the insert run under one hold of the lock, so two adds of the
		// same number that both use this lock cannot both get past the check.
		lock.lock();
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (exists(db, license.getLicenseNo())) {
				return ADD_EXISTS;
			}
			// The points from getWzReduce go into column fraction, and select_time is set to the
			// local time now.
			db.execSQL("INSERT INTO driver_license(license_no,file_no,driver,item_id,fraction,city,city_code,select_time)"
					+ " VALUES(?,?,?,?,?,?,?,datetime('now','localtime'))",
					new Object[] { license.getLicenseNo(), license.getFileNo(), license.getDriver(),
							license.getItemId(), license.getWzReduce(), license.getCity(),
							license.getCityCode() });
			return ADD_OK;
		} catch (Exception e) {
			LogUtil.error(TAG, "add error:" + e.toString());
			return ADD_FAILED;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * The caller must hold the lock. A null number is searched as an empty one.
	 */
	private boolean exists(SQLiteDatabase db, String licenseNo) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT _id FROM driver_license WHERE license_no=?",
					new String[] { licenseNo == null ? "" : licenseNo });
			return cursor.moveToFirst();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The licence stored under oldLicenseNo takes the number, file number, driver and city of
	 * license; its item id and points stay.
	 * @return false when no licence has that number or the write fails
	 */
	public boolean updateLicense(String oldLicenseNo, DriverLicenseModel license) {
		if (license == null) {
			return false;
		}
		lock.lock();
		// The lock is taken before try, so the finally's unlock always pairs with it.
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// Without a row for the old number, nothing is written.
			if (!exists(db, oldLicenseNo)) {
				return false;
			}
			db.execSQL("UPDATE driver_license SET license_no=?,file_no=?,driver=?,city=?,city_code=?"
					+ " WHERE license_no=?",
					new Object[] { license.getLicenseNo(), license.getFileNo(), license.getDriver(),
							license.getCity(), license.getCityCode(), oldLicenseNo });
			return true;
		} catch (Exception e) {
			LogUtil.error(TAG, "update error:" + e.toString());
			return false;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Writes every field of license, points included, to the row of its licence number.
	 */
	public boolean update(DriverLicenseModel license) {
		if (license == null) {
			return false;
		}
		lock.lock();
		try {
			// No existence check: execSQL reports no row count, so true means only that the
			// statement ran; an unknown number changes nothing.
			dbHelper.getWritableDatabase().execSQL(
					"UPDATE driver_license SET file_no=?,driver=?,item_id=?,fraction=?,city=?,city_code=?,"
							+ "select_time=datetime('now','localtime') WHERE license_no=?",
					new Object[] { license.getFileNo(), license.getDriver(), license.getItemId(),
							license.getWzReduce(), license.getCity(), license.getCityCode(),
							license.getLicenseNo() });
			return true;
		} catch (Exception e) {
			LogUtil.error(TAG, "update error:" + e.toString());
			return false;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Removes the licence with the number of license; no such licence still counts as done.
	 */
	public boolean deleteLicense(DriverLicenseModel license) {
		if (license == null) {
			return false;
		}
		lock.lock();
		try {
			dbHelper.getWritableDatabase().execSQL("DELETE FROM driver_license WHERE license_no=?",
					new Object[] { license.getLicenseNo() });
			return true;
		} catch (Exception e) {
			LogUtil.error(TAG, "delete error:" + e.toString());
			return false;
		} finally {
			lock.unlock();
		}
	}

	/** Removes every stored licence (logout). */
	public boolean clear() {
		lock.lock();
		try {
			dbHelper.getWritableDatabase().execSQL("DELETE FROM driver_license");
			return true;
		} catch (Exception e) {
			LogUtil.error(TAG, "clear error:" + e.toString());
			return false;
		} finally {
			lock.unlock();
		}
	}

	/** The licence with this number, or null. */
	public DriverLicenseModel queryByLicenseNo(String licenseNo) {
		// A null number never reaches the database.
		if (licenseNo == null) {
			return null;
		}
		lock.lock();
		Cursor cursor = null;
		try {
			cursor = dbHelper.getReadableDatabase().rawQuery(
					"SELECT * FROM driver_license WHERE license_no=?", new String[] { licenseNo });
			if (cursor.moveToFirst()) {
				// Only the first matching row is read.
				return readLicense(cursor);
			}
		} catch (Exception e) {
			LogUtil.error(TAG, "query error:" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			lock.unlock();
		}
		return null;
	}

	/** All stored licences in the order they were added; empty when there are none. */
	public List<DriverLicenseModel> getAllLicenses() {
		List<DriverLicenseModel> licenses = new ArrayList<DriverLicenseModel>();
		lock.lock();
		Cursor cursor = null;
		try {
			cursor = dbHelper.getReadableDatabase().rawQuery(
					"SELECT * FROM driver_license ORDER BY _id", null);
			while (cursor.moveToNext()) {
				licenses.add(readLicense(cursor));
			}
		} catch (Exception e) {
			// On an error the licences read so far are returned, possibly none.
			LogUtil.error(TAG, "query all error:" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			lock.unlock();
		}
		return licenses;
	}

	/**
	 * Columns are found by name, so the column order of SELECT * does not matter. A missing column
	 * makes getColumnIndex give -1 and getString throw, which the callers catch and log.
	 */
	private DriverLicenseModel readLicense(Cursor cursor) {
		DriverLicenseModel license = new DriverLicenseModel();
		license.setLicenseNo(cursor.getString(cursor.getColumnIndex("license_no")));
		license.setFileNo(cursor.getString(cursor.getColumnIndex("file_no")));
		license.setDriver(cursor.getString(cursor.getColumnIndex("driver")));
		license.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
		license.setWzReduce(cursor.getString(cursor.getColumnIndex("fraction")));
		license.setCity(cursor.getString(cursor.getColumnIndex("city")));
		license.setCityCode(cursor.getString(cursor.getColumnIndex("city_code")));
		return license;
	}
}
