/*
 * Stores push messages in the "push" table, keyed by msgId, and reads them back split into content
 * type 5 and all others, ordered by time descending. Access goes through one singleton, and every
 * method holds the lock taken from DBOpenHelper while it works, so these calls serialize with
 * anything else using that lock. Write methods open the database, run their statements and close
 * it before returning. Failures are printed and become a false result, or are ignored in
 * updateReadState.
 */
package com.android.cheyooh.push;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.cheyooh.database.DBOpenHelper;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class PushRepository {
    
    /**
     * Taken from DBOpenHelper rather than created here, so this class and other holders of the
     * same helper lock exclude each other.
     */
    private ReentrantLock lock;
    private DBOpenHelper dbHelper;
    private static PushRepository instance;
    
    private PushRepository(Context context) {
        dbHelper = DBOpenHelper.getInstance(context);
        lock = dbHelper.getLock();
    }
    /**
     * The first caller's context builds the instance; contexts passed on later calls are ignored.
     */
    public static PushRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (PushRepository.class) {
                if (instance == null)
                    instance = new PushRepository(context);
            }
        }
        return instance;
    }
    
    /**
     * 存储一条推送消息至库中
     * @param pushModel
     * @return 若添加成功则返回true，否则返回false
     */
    public boolean saveMessage(PushModel pushModel) {
        if (pushModel == null || pushModel.getExtras() == null)
            return false;
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            lock.lock();
            // The count decides between update and insert, so a repeated msgId overwrites the
            // stored row instead of adding a second one.
            cursor = db.rawQuery("SELECT COUNT(*) FROM push WHERE msgId=?",
                    new String[] { pushModel.getExtras().getMsg_id() });
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    // An update also sets isRead back to 0, so a message received again shows as
                    // unread.
                    db.execSQL("UPDATE push SET title=?,message=?,type=?,time=?,url=?,content_id=?,isRead=? WHERE msgId=?",
                            new Object[] { pushModel.getTitle(), pushModel.getMessage(), pushModel.getContentType(), 
                            pushModel.getExtras().getMsg_time(), pushModel.getExtras().getUrl(), pushModel.getExtras().getContent_id(), 0,
                            pushModel.getExtras().getMsg_id()});
                } else {
                    db.execSQL("INSERT INTO push(msgId,title,message,type,time,url,content_id,isRead)  VALUES(?,?,?,?,?,?,?,?)",
                            new Object[] { pushModel.getExtras().getMsg_id(), pushModel.getTitle(), pushModel.getMessage(), pushModel.getContentType(),
                            pushModel.getExtras().getMsg_time(), pushModel.getExtras().getUrl(), pushModel.getExtras().getContent_id(), 0});
                }
            }
            // COUNT(*) always yields one row, so reaching here means the update or insert ran
            // without throwing.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed, the lock released and the database closed whether the
            // statements succeeded or threw.
            if (cursor != null)
                cursor.close();
            lock.unlock();
            db.close();
        }
        return false;
    }

    /**
     * 存储一条带违章信息的推送消息至库中
     * @param pushModel
     * @return 若添加成功则返回true，否则返回false
     */
    public boolean saveMessageWithWz(PushModel pushModel) {
        if (pushModel == null || pushModel.getExtras() == null)
            return false;
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            lock.lock();
            cursor = db.rawQuery("SELECT COUNT(*) FROM push WHERE msgId=?",
                    new String[] { pushModel.getExtras().getMsg_id() });
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    // Same update-or-insert as saveMessage, with the wz column also written in
                    // both branches.
                    db.execSQL("UPDATE push SET title=?,message=?,type=?,time=?,url=?,content_id=?,isRead=?,wz=? WHERE msgId=?",
                            new Object[] { pushModel.getTitle(), pushModel.getMessage(), pushModel.getContentType(), 
                            pushModel.getExtras().getMsg_time(), pushModel.getExtras().getUrl(), pushModel.getExtras().getContent_id(), 0,
                            pushModel.getExtras().getWz(),
                            pushModel.getExtras().getMsg_id()});
                } else {
                    db.execSQL("INSERT INTO push(msgId,title,message,type,time,url,content_id,isRead,wz)  VALUES(?,?,?,?,?,?,?,?,?)",
                            new Object[] { pushModel.getExtras().getMsg_id(), pushModel.getTitle(), pushModel.getMessage(), pushModel.getContentType(),
                            pushModel.getExtras().getMsg_time(), pushModel.getExtras().getUrl(), pushModel.getExtras().getContent_id(), 0, pushModel.getExtras().getWz()});
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            lock.unlock();
            db.close();
        }
        return false;
    }

    /**
     * 获取所有违章类推送信息(WZ)
     * @return 按时间倒序排列的消息列表
     */
    public ArrayList<PushModel> queryWzPushes() {
        ArrayList<PushModel> list = new ArrayList<PushModel>();
        lock.lock();
        try {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Type 5 is the content type PushListAdapter marks with the violation icon. A row whose
        // type is NULL matches neither this query nor queryNonWzPushes.
        Cursor cursor = db.rawQuery("SELECT * FROM push WHERE type=5 ORDER BY time DESC", null);
        // Columns are looked up by name on each row, so the column order of SELECT * does not
        // matter.
        while(cursor.moveToNext()) {
            PushModel model = new PushModel();
            PushExtrasModel extra = new PushExtrasModel();
            model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            model.setMessage(cursor.getString(cursor.getColumnIndex("message")));
            model.setContentType(cursor.getInt(cursor.getColumnIndex("type")));
            // Any nonzero isRead counts as read, matching the 1 and 0 written by updateReadState.
            model.setRead(cursor.getInt(cursor.getColumnIndex("isRead")) == 0 ? false : true);
            
            extra.setMsg_id(cursor.getString(cursor.getColumnIndex("msgId")));
            extra.setMsg_time(cursor.getString(cursor.getColumnIndex("time")));
            extra.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            extra.setContent_id(cursor.getString(cursor.getColumnIndex("content_id")));
            extra.setWz(cursor.getString(cursor.getColumnIndex("wz")));
            
            model.setExtras(extra);
            list.add(model);
        }
        cursor.close();
        db.close();
        } finally {
            lock.unlock();
        }
        return list;
    }

    /**
     * 获取所有非违章类推送信息(非WZ)
     * @return 按时间倒序排列的消息列表
     */
    public ArrayList<PushModel> queryNonWzPushes() {
        ArrayList<PushModel> list = new ArrayList<PushModel>();
        lock.lock();
        try {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Complement of queryWzPushes. The wz column is not copied into these models.
        Cursor cursor = db.rawQuery("SELECT * FROM push WHERE type!=5 ORDER BY time DESC", null);
        while(cursor.moveToNext()) {
            PushModel model = new PushModel();
            PushExtrasModel extra = new PushExtrasModel();
            model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            model.setMessage(cursor.getString(cursor.getColumnIndex("message")));
            model.setContentType(cursor.getInt(cursor.getColumnIndex("type")));
            model.setRead(cursor.getInt(cursor.getColumnIndex("isRead")) == 0 ? false : true);
            
            extra.setMsg_id(cursor.getString(cursor.getColumnIndex("msgId")));
            extra.setMsg_time(cursor.getString(cursor.getColumnIndex("time")));
            extra.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            extra.setContent_id(cursor.getString(cursor.getColumnIndex("content_id")));
            
            model.setExtras(extra);
            list.add(model);
        }
        cursor.close();
        db.close();
        } finally {
            lock.unlock();
        }
        return list;
    }

    /**
     * 设置对应id的消息的已读状态
     * @param msgId
     * @param isRead
     */
    public void updateReadState(String msgId, boolean isRead) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            lock.lock();
            // isRead is stored as 1 or 0. An unknown msgId updates no row and raises no error.
            db.execSQL("UPDATE push SET isRead=? WHERE msgId=?",
                    new Object[] { isRead ? 1 : 0, msgId });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
            db.close();
        }
    }
    
    /**
     * 清空所有推送消息数据
     * @return 若清除成功则返回true，否则false
     */
    public boolean clearAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            lock.lock();
            // Removes every row but keeps the table; true is returned once the statement
            // completes.
            db.execSQL("DELETE FROM push");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
            db.close();
        }
        return false;
    }
}
