/*
 * Stores and reads user car records in the SQLite table UserCarTB through one shared instance of
 * this class. Each public method takes the ReentrantLock obtained from the DBOpenHelper singleton,
 * runs its SQL and releases the lock in a finally block. The lock is reentrant, so saveCar and
 * saveRemoteCar can call isCarIdExists and findByCarLpn while already holding it. Both single-row
 * lookups and list queries turn rows into UserCarInfo objects through readCar. Failures are caught
 * and reported as false or null return values, and most write methods close the helper's database
 * handle when they finish.
 */
package com.android.cheyooh.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class UserCarDatabase {

    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static UserCarDatabase instance = null;
    /**
     * Comes from the helper rather than being created here, so this class shares one lock with any
     * other code that uses the helper's lock.
     */
    private ReentrantLock lock = null;
    private DBOpenHelper dbHelper = null;

    private UserCarDatabase(Context context) {
        dbHelper = DBOpenHelper.getInstance(context);
        lock = dbHelper.getLock();
    }

    /**
     * Only the context passed on the first call is used; later calls ignore their argument and
     * return the same object.
     */
    public static UserCarDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new UserCarDatabase(context);
        }
        return instance;
    }

    /**
     * Matches on the lpn of the given object and reads only the first matching row. Returns null
     * when no row matches or when the query throws.
     */
    public UserCarInfo findByCarLpn(UserCarInfo info) {
        String[] selectArgs = new String[] {
            info.getLpn()
        };

        UserCarInfo carInfo = null;
        Cursor cursor = null;
        try {
            lock.lock();

            cursor = dbHelper.getReadableDatabase().rawQuery(
                    "SELECT * FROM UserCarTB WHERE lpn=?", selectArgs);
            // On an empty result moveToFirst returns false and carInfo stays null.
            if (cursor.moveToFirst()) {
                carInfo = readCar(cursor);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            lock.unlock();
        }
        return carInfo;
    }

    /**
     * Returns true when at least one row has the object's carId. Returns false when nothing
     * matches or when the query throws, and in that case saveCar takes the insert path.
     */
    private boolean isCarIdExists(UserCarInfo info) {

        String[] selectArgs = new String[] {
            info.getCarId()
        };

        Cursor cursor = null;
        boolean flag = false;
        try {
            lock.lock();
            cursor = dbHelper.getReadableDatabase().rawQuery(
                    "SELECT * FROM UserCarTB WHERE carId=?", selectArgs);
            if (cursor.moveToFirst()) {
                flag = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            lock.unlock();
        }
        return flag;
    }

    /**
     * Upsert keyed on carId: an existing row has all columns overwritten, otherwise a new row is
     * inserted. Returns true only when the chosen statement ran without an exception.
     */
    public boolean saveCar(UserCarInfo info) {
        LogUtil.d("UserCarDatabase", "save car : " + info);
        boolean isSucess = false;
        try {
            // Taking the lock before the existence check keeps the check and the write in one
            // locked section. isCarIdExists locks again, raising the hold count from 1 to 2 and
            // back to 1.
            lock.lock();

            if (isCarIdExists(info)) {
                // The array order must match the SET list column by column. carId appears twice,
                // once as a SET value and once as the WHERE argument, giving 29 values for 29
                // placeholders. A null illegal count, fine or points is stored as "0", and
                // booleans are stored as "1" or "0".
                Object[] bindArgs = new Object[] {
                        info.getCarName(), info.getLpn(), info.getVao(),
                        info.getPhoneNumber(), info.getVin(), info.getVfn(),
                        info.getUserName(), info.getPassWord(), info.getRn(),
                        info.getOwner(), info.getCheckTime(),
                        info.getCarPicUrl(), info.getCityId(),
                        (info.getIllegalCount() == null ? "0" : info
                                .getIllegalCount()),
                        (info.getFine() == null ? "0" : info.getFine()),
                        (info.getPoints() == null ? "0" : info.getPoints()),
                        info.getBrandId(), info.getCarId(), info.getLocal(),
                        info.getCarTypeNo(), info.isSafeDealTimeCheck() ? "1"
                                : "0", info.isSafeRegDateCheck() ? "1" : "0",
                        info.getCarType(), info.getSafeDealTime(),
                        info.getSafeRegDate(), info.getMaintainDic(),
                        info.getMaintainDate(), info.isCanAgency() ? "1" : "0",
                        info.getCarId()
                };

                dbHelper.getWritableDatabase().execSQL(

                "UPDATE UserCarTB SET carName=?,lpn=?,VAO=?,phoneNumber=?,vin=?," +
                        "vfn=?,userName=?,passWord=?,rn=?,owner=?,checktime=?,carpicurl=?,cityid=?,illegal_count=?,fine=?,points=?,brandid=?,carId=?," +
                        "local=?,carTypeNo=?,safeDealTimeCheck=?,safeRegDateCheck=?,carType=?,safeDealTime=?,safeRegDate=?,maintainDic=?," +
                        "maintainDate=?,canAgency=?" +
                        " WHERE carId=?",

                        bindArgs);

            } else {
                // The INSERT column order differs from the UPDATE order, because brandid and carId
                // come before illegal_count. This array follows the INSERT order with 28 values
                // for 28 placeholders, so any new column must be added at the same position in
                // both.
                Object[] bindArgs = new Object[] {
                        info.getCarName(), info.getLpn(), info.getVao(),
                        info.getPhoneNumber(), info.getVin(), info.getVfn(),
                        info.getUserName(), info.getPassWord(), info.getRn(),
                        info.getOwner(), info.getCheckTime(),
                        info.getCarPicUrl(), info.getCityId(),
                        info.getBrandId(), info.getCarId(),
                        (info.getIllegalCount() == null ? "0" : info
                                .getIllegalCount()),
                        (info.getFine() == null ? "0" : info.getFine()),
                        (info.getPoints() == null ? "0" : info.getPoints()),
                        info.getLocal(), info.getCarTypeNo(),
                        info.isSafeDealTimeCheck() ? "1" : "0",
                        info.isSafeRegDateCheck() ? "1" : "0",
                        info.getCarType(), info.getSafeDealTime(),
                        info.getSafeRegDate(), info.getMaintainDic(),
                        info.getMaintainDate(), info.isCanAgency() ? "1" : "0"
                };

                dbHelper.getWritableDatabase().execSQL(
                        "INSERT INTO UserCarTB(carName,lpn,VAO,phoneNumber,vin,"
                                + "vfn,userName,passWord,rn,owner,checktime,carpicurl,cityid,"
                                + "brandid,carId,illegal_count,fine,points,local,"
                                + "carTypeNo,safeDealTimeCheck,safeRegDateCheck,carType,safeDealTime,"
                                + "safeRegDate,maintainDic,maintainDate,canAgency"
                                + ") VALUES "
                                + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",

                        bindArgs);
            }
            isSucess = true;

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("UserCarDatabase", "save error:" + e.toString());
        } finally {
            // The handle returned by getDatabase is closed whether the write succeeded or threw.
            if (dbHelper.getDatabase() != null
                    && dbHelper.getDatabase().isOpen()) {
                dbHelper.getDatabase().close();
            }
            lock.unlock();
        }
        return isSucess;
    }

    /**
     * Upsert keyed on lpn rather than carId, and also synchronized on this instance in addition to
     * the lock. When a row with this lpn exists, only its local column is replaced and every other
     * stored field is kept. Otherwise the full record is inserted.
     */
    public synchronized boolean saveRemoteCar(UserCarInfo info) {
        LogUtil.d("UserCarDatabase", "saveRemote car : " + info);
        boolean isSucess = false;
        try {
            lock.lock();
            // findByCarLpn returns null both when no row matches and when its query throws, so
            // either case leads to an insert.
            if (findByCarLpn(info) != null) {
                Object[] bindArgs = new Object[] {
                        info.getLocal(), info.getLpn()
                };
                dbHelper.getWritableDatabase().execSQL(
                        "UPDATE UserCarTB SET local=? " + "WHERE lpn=?",
                        bindArgs);
            } else {
                // Same 28-value order as the insert in saveCar, matching the column list below.
                Object[] bindArgs = new Object[] {
                        info.getCarName(), info.getLpn(), info.getVao(),
                        info.getPhoneNumber(), info.getVin(), info.getVfn(),
                        info.getUserName(), info.getPassWord(), info.getRn(),
                        info.getOwner(), info.getCheckTime(),
                        info.getCarPicUrl(), info.getCityId(),
                        info.getBrandId(),
                        info.getCarId(),
                        (info.getIllegalCount() == null ? "0" : info
                                .getIllegalCount()),
                        (info.getFine() == null ? "0" : info.getFine()),
                        info.getPoints() == null ? "0" : info.getPoints(),
                        info.getLocal(), info.getCarTypeNo(),
                        info.isSafeDealTimeCheck() ? "1" : "0",
                        info.isSafeRegDateCheck() ? "1" : "0",
                        info.getCarType(), info.getSafeDealTime(),
                        info.getSafeRegDate(), info.getMaintainDic(),
                        info.getMaintainDate(), info.isCanAgency() ? "1" : "0"
                };
                dbHelper.getWritableDatabase().execSQL(
                        "INSERT INTO UserCarTB(carName,lpn,VAO,phoneNumber,vin,"
                                + "vfn,userName,passWord,rn,owner,checktime,carpicurl,cityid,"
                                + "brandid,carId,illegal_count,fine,points,local,"
                                + "carTypeNo,safeDealTimeCheck,safeRegDateCheck,carType,safeDealTime,"
                                + "safeRegDate,maintainDic,maintainDate,canAgency"
                                + ") VALUES "
                                + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",

                        bindArgs);
            }
            isSucess = true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("UserCarDatabase", "save error:" + e.toString());
        } finally {
            if (dbHelper.getDatabase() != null
                    && dbHelper.getDatabase().isOpen()) {
                dbHelper.getDatabase().close();
            }
            lock.unlock();
        }
        return isSucess;
    }

    /**
     * Deletes every row with the object's lpn. It returns true even when no row matched, because
     * execSQL does not report how many rows were affected.
     */
    public boolean deleteCar(UserCarInfo info) {
        boolean isSucess = false;
        Object[] args = new Object[] {
            info.getLpn()
        };
        try {
            lock.lock();

            dbHelper.getDatabase().execSQL("DELETE FROM UserCarTB WHERE lpn=?",
                    args);
            isSucess = true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("UserCarDatabase", "delete error:" + e.toString());
        } finally {
            if (dbHelper.getDatabase() != null
                    && dbHelper.getDatabase().isOpen()) {
                dbHelper.getDatabase().close();
            }
            lock.unlock();
        }
        return isSucess;
    }

    /**
     * Maps the current row to a new UserCarInfo by column name; the caller positions and closes
     * the cursor. The three integer flags become true only when the stored value reads as exactly
     * 1. For example, canAgency stored as "1" gives getInt 1 and true, while "0" gives false.
     */
    private UserCarInfo readCar(Cursor cursor) {
        UserCarInfo info = new UserCarInfo();
        info.setCarName(cursor.getString(cursor.getColumnIndex("carName")));
        info.setLpn(cursor.getString(cursor.getColumnIndex("lpn")));
        info.setVao(cursor.getString(cursor.getColumnIndex("VAO")));
        info.setPhoneNumber(cursor.getString(cursor
                .getColumnIndex("phoneNumber")));
        info.setVin(cursor.getString(cursor.getColumnIndex("vin")));
        info.setVfn(cursor.getString(cursor.getColumnIndex("vfn")));
        info.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
        info.setPassWord(cursor.getString(cursor.getColumnIndex("passWord")));
        info.setRn(cursor.getString(cursor.getColumnIndex("rn")));
        info.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
        info.setCheckTime(cursor.getString(cursor.getColumnIndex("checktime")));
        info.setCarPicUrl(cursor.getString(cursor.getColumnIndex("carpicurl")));
        info.setCarId(cursor.getString(cursor.getColumnIndex("carId")));
        info.setCityId(cursor.getString(cursor.getColumnIndex("cityid")));
        info.setBrandId(cursor.getString(cursor.getColumnIndex("brandid")));
        info.setLocal(cursor.getString(cursor.getColumnIndex("local")));
        info.setCarTypeNo(cursor.getString(cursor.getColumnIndex("carTypeNo")));

        // Each of these columns is read twice, once for the null test and once for the value. A
        // null becomes "0", matching the default that saveCar writes.
        info.setIllegalCount(cursor.getString(cursor
                .getColumnIndex("illegal_count")) == null ? "0" : cursor
                .getString(cursor.getColumnIndex("illegal_count")));
        info.setFine(cursor.getString(cursor.getColumnIndex("fine")) == null ? "0"
                : cursor.getString(cursor.getColumnIndex("fine")));

        info.setPoints(cursor.getString(cursor.getColumnIndex("points")) == null ? "0"
                : cursor.getString(cursor.getColumnIndex("points")));
        info.setSafeDealTimeCheck((1 == cursor.getInt(cursor
                .getColumnIndex("safeDealTimeCheck"))));
        info.setSafeRegDateCheck((1 == cursor.getInt(cursor
                .getColumnIndex("safeRegDateCheck"))));
        info.setCarType(cursor.getString(cursor.getColumnIndex("carType")));
        info.setSafeDealTime(cursor.getString(cursor
                .getColumnIndex("safeDealTime")));
        info.setSafeRegDate(cursor.getString(cursor
                .getColumnIndex("safeRegDate")));
        // Read as a double. insertAll binds this value with bindDouble, while the other write
        // paths pass it as an Object argument.
        info.setMaintainDic(cursor.getDouble(cursor
                .getColumnIndex("maintainDic")));
        info.setMaintainDate((cursor.getString(cursor
                .getColumnIndex("maintainDate"))));
        info.setCanAgency((1 == cursor.getInt(cursor
                .getColumnIndex("canAgency"))));
        return info;
    }

    /**
     * Returns every row in the order the query yields them, or an empty list when the table is
     * empty. It returns null when the query throws, so callers must tell failure apart from an
     * empty table.
     */
    public ArrayList<UserCarInfo> getAllCars() {
        ArrayList<UserCarInfo> carList = new ArrayList<UserCarInfo>();
        Cursor cursor = null;
        try {
            lock.lock();

            cursor = dbHelper.getReadableDatabase().rawQuery(
                    "select * from UserCarTB", null);
            // The cursor starts before the first row, so the first moveToNext lands on row one and
            // the loop visits each row once.
            while (cursor.moveToNext()) {
                UserCarInfo info = readCar(cursor);
                carList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("UserCarDatabase", "find all error:" + e.toString());
            return null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            lock.unlock();
        }
        return carList;
    }

    // local 1 or 0 deletes only the cars with that flag, any other value deletes all cars
    public synchronized boolean deleteByLocal(int local) {
        boolean isSucess = false;
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("DELETE FROM UserCarTB");
        if (local == 1) {
            sBuffer.append(" WHERE local=1");
        } else if (local == 0) {
            sBuffer.append(" WHERE local=0");
        }
        try {
            lock.lock();

            // The statement has no bind arguments. With local = 5 it is just DELETE FROM
            // UserCarTB, which empties the table, and the method still returns true when no rows
            // were removed.
            dbHelper.getDatabase().execSQL(sBuffer.toString());
            isSucess = true;

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("UserCarDatabase", "delete error:" + e.toString());
        } finally {
            if (dbHelper.getDatabase() != null
                    && dbHelper.getDatabase().isOpen()) {
                dbHelper.getDatabase().close();
            }
            lock.unlock();
        }
        return isSucess;
    }

    /**
     * Inserts all cars in one transaction with a single compiled statement reused for each row. If
     * any bind or insert throws, setTransactionSuccessful is skipped and every row of the batch is
     * rolled back, so false means nothing was written. An empty list commits an empty transaction
     * and returns true. Unlike saveCar, nothing checks for an existing carId or lpn first.
     */
    public synchronized boolean insertAll(List<UserCarInfo> carList) {
        // The lock is taken before the try block and released in the finally block, so it is held
        // for the whole transaction.
        lock.lock();
        boolean isSuccess = false;
        SQLiteDatabase db = null;
        StringBuffer sql = new StringBuffer();

        // This column order differs again from saveCar, because carId, brandid, carpicurl and
        // local come earlier. Bind indices 1 to 28 below follow this list.
        sql.append("insert into UserCarTB "
                + "(carName,lpn,VAO,phoneNumber,vin,"
                + "vfn,userName,passWord,rn,owner,checktime,carId,brandid,carpicurl,local,"
                + "carTypeNo,cityid,illegal_count,fine,points,safeDealTimeCheck,safeRegDateCheck," +
                "carType,safeDealTime,safeRegDate,maintainDic,maintainDate,canAgency)");
        sql.append(" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?" +
                "," + "?,?,?,?,?,?)");

        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // Compiled once for the batch. Each row rebinds all 28 indices, overwriting the
            // previous row's values before executeInsert runs.
            SQLiteStatement stat = db.compileStatement(sql.toString());
            for (UserCarInfo car : carList) {
                // Android's bindString rejects null, so every string field of every car must be
                // non-null. A single null aborts the batch and rolls it back.
                stat.bindString(1, car.getCarName());
                stat.bindString(2, car.getLpn());
                stat.bindString(3, car.getVao());
                stat.bindString(4, car.getPhoneNumber());
                stat.bindString(5, car.getVin());
                stat.bindString(6, car.getVfn());
                stat.bindString(7, car.getUserName());
                stat.bindString(8, car.getPassWord());
                stat.bindString(9, car.getRn());
                stat.bindString(10, car.getOwner());
                stat.bindString(11, car.getCheckTime());
                stat.bindString(12, car.getCarId());
                stat.bindString(13, car.getBrandId());
                stat.bindString(14, car.getCarPicUrl());
                stat.bindString(15, car.getLocal());
                stat.bindString(16, car.getCarTypeNo());
                stat.bindString(17, car.getCityId());
                stat.bindString(18, car.getIllegalCount());
                stat.bindString(19, car.getFine());
                stat.bindString(20, car.getPoints());
                stat.bindLong(21, car.isSafeDealTimeCheck() ? 1 : 0);
                stat.bindLong(22, car.isSafeRegDateCheck() ? 1 : 0);
                stat.bindString(23, car.getCarType());
                stat.bindString(24, car.getSafeDealTime());
                stat.bindString(25, car.getSafeRegDate());
                stat.bindDouble(26, car.getMaintainDic());
                stat.bindString(27, car.getMaintainDate());
                stat.bindLong(28, car.isCanAgency() ? 1 : 0);

                stat.executeInsert();
            }
            db.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception e) {
        } finally {
            // endTransaction commits only when setTransactionSuccessful was reached; otherwise it
            // rolls back. The database is then closed and the lock released.
            db.endTransaction();
            db.close();
            lock.unlock();
        }

        return isSuccess;

    }

    /**
     * Updates only 13 status columns on the rows matching lpn and leaves identity fields such as
     * carName, vin and carId untouched. Unlike saveCar, a null count, fine or points is bound as
     * it is instead of "0". Returns false on an exception and does not close the database.
     */
    public boolean updateByLpn(UserCarInfo info) {
        boolean isSuccess = false;
        lock.lock();
        LogUtil.d("ucdebug", "updata: " + info.isCanAgency());
        try {
            // Holds 13 values in SET order, followed by the lpn used in the WHERE clause, for 14
            // values in all.
            Object[] bindArgs = new Object[] {
                    info.getIllegalCount(), info.getFine(), info.getLocal(),
                    info.getCarTypeNo(), info.getPoints(),
                    info.isSafeDealTimeCheck() ? "1" : "0",
                    info.isSafeRegDateCheck() ? "1" : "0", info.getCarType(),
                    info.getSafeDealTime(), info.getSafeRegDate(),
                    info.getMaintainDic(), info.getMaintainDate(),
                    info.isCanAgency() ? "1" : "0",
                    info.getLpn()
            };
            dbHelper.getWritableDatabase().execSQL(
                    "UPDATE UserCarTB SET illegal_count=?,fine=?,local=?," +
                            "carTypeNo=?,points=?,safeDealTimeCheck=?,safeRegDateCheck=?,carType=?," +
                            "safeDealTime=?,safeRegDate=?,maintainDic=?,maintainDate=?,canAgency=?" +
                            "" +
                            " WHERE lpn=?",

                    bindArgs);
            isSuccess = true;

        } catch (Exception e) {
            return false;
        } finally {
            lock.unlock();
        }

        return isSuccess;
    }

    /**
     * Works like getAllCars but keeps only rows whose local column is 0. It returns an empty list
     * when no row matches and null when the query throws.
     */
    public ArrayList<UserCarInfo> findNonLocalCars() {
        ArrayList<UserCarInfo> carList = new ArrayList<UserCarInfo>();
        Cursor cursor = null;
        try {
            lock.lock();

            cursor = dbHelper.getReadableDatabase().rawQuery(
                    "select * from UserCarTB WHERE local=0", null);
            while (cursor.moveToNext()) {
                UserCarInfo info = readCar(cursor);
                carList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("UserCarDatabase", "find all error:" + e.toString());
            return null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            lock.unlock();
        }
        return carList;
    }

    /**
     * Same lookup as findByCarLpn but takes the lpn string directly and is also synchronized on
     * this instance. Returns the first match, or null when nothing matches or the query fails.
     */
    public synchronized UserCarInfo findByLpn(String lpn) {
        UserCarInfo info = null;
        LogUtil.d("query userCar info :", lpn);
        Cursor cursor = null;
        try {
            lock.lock();
            String[] selectArgs = new String[] {
                lpn
            };
            cursor = dbHelper.getReadableDatabase().rawQuery(
                    "SELECT * from UserCarTB WHERE lpn=?", selectArgs);
            // From the initial before-first position, moveToNext behaves like moveToFirst, so only
            // the first matching row is read.
            if (cursor.moveToNext()) {
                info = readCar(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("UserCarDatabase", "query userCar info error:"
                    + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            lock.unlock();
        }
        return info;
    }
}
