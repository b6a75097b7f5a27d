/*
 * Stores and queries expense records in the SQLite table "accounting" through one shared instance
 * built on DBOpenHelper. Dates are held as zero-padded yyyy-MM-dd strings, so the date range
 * filters compare them as text. Each method opens the database, runs one statement and closes it
 * before returning. The inserts and deletes, and the unsynced query, also hold the lock taken from
 * the helper. The "reserve" column carries the server id: rows where it is null have not been
 * synced, and deleteSynced removes the ones where it is set.
 */
package com.android.cheyooh.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.cheyooh.Models.AccountingModel;
import com.android.cheyooh.Models.AccountingModel.ConsumptionType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

public class AccountingDatabase {

    /**
     * Created on the first getInstance call; the context passed in later calls is ignored.
     */
    private static AccountingDatabase instance;

    private DBOpenHelper dbHelper;
    /**
     * Comes from the helper, so it is shared with any other code that takes dbHelper.getLock().
     */
    private ReentrantLock lock;
    /**
     * Shared formatter for writing range bounds and parsing month arguments. Its fixed-width
     * output lets plain string comparison in SQL order dates correctly.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
            Locale.CHINA);

    private AccountingDatabase(Context context) {
        dbHelper = DBOpenHelper.getInstance(context);
        lock = dbHelper.getLock();
    }

    public static AccountingDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AccountingDatabase(context);
        }
        return instance;
    }

    /**
     * 插入一条数据
     *
     * @param model 插入的model
     */
    public synchronized boolean insert(AccountingModel model) {
        // A null model inserts nothing and returns false. An exception from execSQL still closes
        // the database and releases the lock, then reaches the caller.
        boolean result = false;
        if (model != null) {
            lock.lock();
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                String sql = "INSERT INTO accounting(uid,amount,type,date,remark,reserve) VALUES(?,?,?,?,?,?)";
                db.execSQL(sql, new Object[]{model.getUid(),
                        model.getAmount(), model.getType().getValue(),
                        model.getDate(), model.getRemark(), model.getServerId()});
                result = true;
            } finally {
                if (db != null) {
                    db.close();
                }
                lock.unlock();
            }
        }
        return result;
    }

    public ArrayList<AccountingModel> queryByMonth(String month) {
        // 每个月开始到结束的时间
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT * FROM accounting WHERE date>=? AND date<=? ORDER BY date DESC";
        ArrayList<AccountingModel> models = new ArrayList<AccountingModel>();
        Cursor cursor = null;
        try {
            // A month string that fails to parse prints the error and returns an empty list.
            String[] times = monthRange(month);
            cursor = db.rawQuery(sql, times);
            // Rows come back newest first, because of the ORDER BY in the query.
            models = readModels(models, cursor);
        } catch (ParseException e1) {
            e1.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return models;
    }

    public ArrayList<AccountingModel> queryByMonthAndType(String month,
                                                          ConsumptionType type) {
        // 每个月开始到结束的时间
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT * FROM accounting WHERE date>=? AND date<=? AND type=? ORDER BY date DESC";
        ArrayList<AccountingModel> models = new ArrayList<AccountingModel>();
        Cursor cursor = null;
        try {
            String[] times = monthRange(month);
            cursor = db.rawQuery(sql,
                    new String[]{times[0], times[1],
                            String.valueOf(type.getValue())});
            models = readModels(models, cursor);
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return models;
    }

    public boolean deleteById(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            lock.lock();
            String sql = "DELETE FROM accounting WHERE id=?";
            db.execSQL(sql, new Object[]{id});
        } catch (Exception e) {
            e.printStackTrace();
            // Returns false on any error; the finally block still releases the lock and closes the
            // database.
            return false;
        } finally {
            lock.unlock();
            db.close();
        }
        return true;
    }

    public double sumAll() {
        String sql = "SELECT SUM(amount) FROM accounting";
        double sum = 0;
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            cursor = db.rawQuery(sql, null);
            // If the query or read fails, sum keeps its starting value of 0.
            cursor.moveToFirst();
            sum = cursor.getDouble(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return sum;
    }

    public double sumThisMonth() {
        Calendar calendar = Calendar.getInstance();
        // Moving to day 1 makes the sum start at the beginning of the current month, whatever
        // today's day is.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return sumSince(dateFormat.format(calendar.getTime()));
    }

    public double sumLastThreeMonths() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Counts the current month plus the three before it. Any day in the fifth month starts the
        // sum at the first day of the second month.
        calendar.add(Calendar.MONTH, -3);
        return sumSince(dateFormat.format(calendar.getTime()));
    }

    public double sumLastSixMonths() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Same idea with six earlier months, so up to seven calendar months are summed.
        calendar.add(Calendar.MONTH, -6);
        return sumSince(dateFormat.format(calendar.getTime()));
    }

    public double sumLastYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Starts at the first day of the same month a year earlier, so twelve past months plus the
        // current one are summed.
        calendar.add(Calendar.YEAR, -1);
        return sumSince(dateFormat.format(calendar.getTime()));
    }

    /**
     * 最后laststDate到现在的账单总额
     */
    private double sumSince(String lastestDate) {
        // Rows dated in the future are also counted, since there is no upper bound. The cursor and
        // database are closed in the finally block.
        String sql = "SELECT SUM(amount) FROM accounting WHERE date>=?";
        Cursor cursor = null;
        double sum = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            cursor = db.rawQuery(sql, new String[]{lastestDate});
            cursor.moveToFirst();
            sum = cursor.getDouble(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return sum;
    }

    private ArrayList<AccountingModel> readModels(
            ArrayList<AccountingModel> models, Cursor cursor) {
        // A new cursor sits before the first row, so moveToNext visits every row. Results are
        // appended to the list passed in, and that same list is returned.
        while (cursor.moveToNext()) {
            AccountingModel model = readModel(cursor);
            models.add(model);
        }

        return models;
    }

    private AccountingModel readModel(Cursor cursor) {
        AccountingModel model = new AccountingModel();

        // Columns are looked up by name, so this works with SELECT * whatever the column order.
        int columnIndex = cursor.getColumnIndex("id");
        model.setId(cursor.getInt(columnIndex));

        columnIndex = cursor.getColumnIndex("uid");
        model.setUid(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndex("amount");
        model.setAmount(cursor.getDouble(columnIndex));

        columnIndex = cursor.getColumnIndex("date");
        model.setDate(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndex("type");
        model.setType(ConsumptionType.getType(cursor.getInt(columnIndex)));

        columnIndex = cursor.getColumnIndex("remark");
        model.setRemark(cursor.getString(columnIndex));

        // The "reserve" column holds the server id for synced rows; it is null for unsynced rows.
        columnIndex = cursor.getColumnIndex("reserve");
        model.setServerId(cursor.getString(columnIndex));

        return model;
    }

    private String[] monthRange(String month) throws ParseException {
        // 每个月开始到结束的时间
        Calendar calendar = Calendar.getInstance();
        // The argument must be a full yyyy-MM-dd date; any day inside the wanted month gives the
        // same range.
        calendar.setTime(dateFormat.parse(month));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String begin = dateFormat.format(calendar.getTime());

        // Going forward one month and then back one day lands on the last day of the month. For
        // example, a date in February of a non-leap year gives the 1st and the 28th, and a date in
        // a 31-day month ends on the 31st.
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        String end = dateFormat.format(calendar.getTime());

        return new String[]{begin, end};
    }

    /**
     * 获得没有同步的记账数据
     */
    public ArrayList<AccountingModel> queryUnsynced(String uid) {
        Cursor cursor=null;
        lock.lock();
        SQLiteDatabase db=null;
        ArrayList<AccountingModel> result=new ArrayList<AccountingModel>();
        try
        {
            db=dbHelper.getReadableDatabase();
            // Selects this user's rows that have no server id yet, meaning they still need
            // uploading.
            String sql="SELECT * FROM accounting WHERE reserve is null AND uid=?";
            cursor=db.rawQuery(sql, new String[]{uid});
            result= readModels(result, cursor);
        }catch (Exception e)
        {
            // On failure, the list returned holds whatever rows were read before the error, or
            // none.
            e.printStackTrace();
        }finally
        {
            if(cursor!=null)
            {
                cursor.close();
            }
            if(db!=null)
            {
                db.close();
            }
            lock.unlock();
        }
        return result;
    }

    /**
     * 清理该账户下所有的账单
     */
    public synchronized boolean clearAll(String uid) {
        boolean result = false;
        StringBuilder sql = new StringBuilder();
        // The statement has no WHERE clause, so every row in the table is removed; uid does not
        // take part.
        sql.append("DELETE FROM accounting");
        try {
            lock.lock();
            dbHelper.getDatabase().execSQL(sql.toString());
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            // The early return still runs the finally block, so the database is closed and the
            // lock released.
            return false;
        } finally {
            // The close has its own try, so the unlock after it always runs.
            try {
                if (dbHelper.getDatabase() != null
                        && dbHelper.getDatabase().isOpen()) {
                    dbHelper.getDatabase().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lock.unlock();
        }
        Log.e("AccountingDatabase", "delete count : " + sql.toString());
        return result;
    }

    /**
     * 删除已经同步到服务器的记录
     */
    public boolean deleteSynced() {
        boolean result = false;
        try {
            lock.lock();
            dbHelper.getDatabase().execSQL(
                    "DELETE FROM accounting WHERE reserve is not null");
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The close has its own try, so the unlock after it always runs.
            try {
                if (dbHelper.getDatabase() != null
                        && dbHelper.getDatabase().isOpen()) {
                    dbHelper.getDatabase().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lock.unlock();
        }
        return result;
    }
}
