/*
 * Answers whether a news id has a row in ReadNews through a singleton sharing DBOpenHelper's
 * database and lock, held for the whole query so it is serialised with other holders of that lock.
 */
package com.android.cheyooh.database;

import android.content.Context;
import android.database.Cursor;

import com.android.cheyooh.util.LogUtil;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Which news items were read (table ReadNews of DBOpenHelper).
 */
public class ReadRecordDao {

	private static ReadRecordDao instance;
	private DBOpenHelper dbHelper;
	private ReentrantLock lock;

	private ReadRecordDao(Context context) {
		dbHelper = DBOpenHelper.getInstance(context);
		lock = dbHelper.getLock();
	}

	/**
	 * Only the first call's context is used; later contexts are ignored.
	 */
	public static synchronized ReadRecordDao getInstance(Context context) {
		if (instance == null) {
			instance = new ReadRecordDao(context);
		}
		return instance;
	}

	/** Whether the news item with this id is recorded as read. */
	public boolean isRead(String newsId) {
		if (newsId == null) {
			return false;
		}
		lock.lock();
		Cursor cursor = null;
		try {
			cursor = dbHelper.getReadableDatabase().rawQuery(
					"SELECT _id FROM ReadNews WHERE newsId=?", new String[] { newsId });
			// True when at least one row matches; any error falls back to unread.
			return cursor.moveToFirst();
		} catch (Exception e) {
			LogUtil.error("ReadRecordDao", "query error:" + e.toString());
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			lock.unlock();
		}
	}
}
