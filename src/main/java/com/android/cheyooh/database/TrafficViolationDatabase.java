/*
 * Stores and reads traffic violation rows in one SQLite table through a single shared instance.
 * The plate-number column LPN is the key for the lookup and delete methods. Each query and write
 * method holds the lock taken from DBOpenHelper while it touches the database, and releases it in
 * a finally block. Each read turns cursor rows into TrafficViolation objects through
 * readViolation. The delete methods and the list insert close the database handle when they
 * finish, so later calls reopen it through the helper.
 */
package com.android.cheyooh.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class TrafficViolationDatabase{
	private static final String TAG = "TrafficViolationDatabase";
	/**
	 * Created on the first call to instance(); later calls return this same object.
	 */
	private static TrafficViolationDatabase mInstance = null;
	private DBOpenHelper mDbOpenHelper;
	/**
	 * Taken from the helper in the constructor and held around each database access in this class.
	 */
	private ReentrantLock mLock = null;
	
	final static String TABLE_NAME = "TrafficViolationTB";
	
	final static String WZ_ID = "trafficViolationId";
	final static String MSG_ID = "msgId";
	/**
	 * Column that findFirstByLpn, getViolationsByLpn and delete filter on with a bound parameter.
	 */
	final static String LPN = "lpn";
	/**消息时间 yyyy-mm-dd hh:mm:ss**/ 
	final static String TIME = "time";
	/**消息地点**/
	final static String LOCATION = "location";
	/**消息原因**/
	final static String REASON = "reason";
	/**罚款**/
	final static String PENALTY = "penalty";
	/**积分**/
	final static String POINTS = "points";
	/**消息代码**/
	final static String ILLEGAL_NO = "illegalNo";
	/**1:车主没认证,2:coming,未认领,3:不能代办，但请清车主,4暂时没有可用车位,5车主没认证且无手机号**/
	final static String STATUS = "status";
	/**提示信息**/
	final static String TIP = "tip";
	/**后台代办费率x100(分)**/
	final static String FEE = "fee";
	/**上次查询时间戳**/
	final static String LAST_SEARCH_TIME = "lastSearchTime";
	/**车主的具体请求标识**/
	final static String REQUEST_ID = "requestId";
	/**0表示不可代办，1表示可代办**/
	final static String CAN_AGENCY = "canAgency";
	/**
	 * Stored and read back as text.
	 */
	final static String CAN_PROCESS = "canProcess";
	final static String DAIBAN_REASON = "daiBanReason";
	/**
	 * Stored as 1 or 0; readViolation treats only 1 as true.
	 */
	final static String POINTS_CITY_SWITCH = "pointsCitySwitch";
	
	//七天（毫秒）
	public static long pastTime = 7 * 24 * 60 * 60 * 1000;
	
	private TrafficViolationDatabase(Context context) {
		mDbOpenHelper = DBOpenHelper.getInstance(context);
		mLock = mDbOpenHelper.getLock();
	}
	
	/**
	 * The context is used only when the instance is first created; later calls ignore it.
	 */
	public static TrafficViolationDatabase instance(Context context) {
		if (mInstance == null)
			mInstance = new TrafficViolationDatabase(context);
		return mInstance;
	}
	
	
	/**
	 * 根据车牌获取违章记录，判断是否有数据
	 */
	public TrafficViolation findFirstByLpn(String lpn) {
		TrafficViolation data = null;
		String sqlQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + LPN + "=?";
		String [] bindArgs = new String[]{lpn};
		Cursor cursor = null;
		try {
			mLock.lock();
			SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
			cursor = db.rawQuery(sqlQuery, bindArgs);
			if (cursor.moveToFirst()) {
				//查询到数据时取第一条
				data = readViolation(cursor);
				// Returning from inside the try still runs the finally block, so the cursor is
				// closed and the lock released.
				return data;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			mLock.unlock();
		}
		return data;
	}
	
	/**
	 * 根据车牌删除记录
	 */
	public boolean delete(String lpn) {
		String sqlDel = "DELETE FROM " + TABLE_NAME + " WHERE " + LPN + "=?";
		Object[] bindArgs = new Object[] { lpn };
		try {
			mLock.lock();
			mDbOpenHelper.getDatabase().execSQL(sqlDel, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(TAG, "delete error:"+e.toString());
			return false;
		}finally{
			// Closes the shared database handle after every delete, success or failure; the close
			// has its own try, so the unlock after it always runs.
			try {
				if (mDbOpenHelper.getDatabase()!= null && mDbOpenHelper.getDatabase().isOpen()) {
					mDbOpenHelper.getDatabase().close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mLock.unlock();
		}
		return true;
	}
	
	/**
	 * Reads the row the cursor is currently on, so the caller must position the cursor first. Each
	 * column is looked up by name, so column order in the table does not matter.
	 */
	private TrafficViolation readViolation(Cursor cursor) {
		TrafficViolation data = new TrafficViolation();
		data.setTrafficViolationId(cursor.getString(cursor.getColumnIndex(WZ_ID)));
		data.setMsgId(cursor.getString(cursor.getColumnIndex(MSG_ID)));
		data.setLpn(cursor.getString(cursor.getColumnIndex(LPN)));
		data.setTime(cursor.getString(cursor.getColumnIndex(TIME)));
		data.setLocation(cursor.getString(cursor.getColumnIndex(LOCATION)));
		data.setReason(cursor.getString(cursor.getColumnIndex(REASON)));
		data.setPenalty(cursor.getInt(cursor.getColumnIndex(PENALTY)));
		data.setPoints(cursor.getInt(cursor.getColumnIndex(POINTS)));
		data.setIllegalNo(cursor.getString(cursor.getColumnIndex(ILLEGAL_NO)));
		data.setStatus(cursor.getInt(cursor.getColumnIndex(STATUS)));
		data.setTip(cursor.getString(cursor.getColumnIndex(TIP)));
		data.setFee(cursor.getInt(cursor.getColumnIndex(FEE)));
		data.setLastSearchTime(cursor.getLong(cursor.getColumnIndex(LAST_SEARCH_TIME)));
		data.setRequestId(cursor.getString(cursor.getColumnIndex(REQUEST_ID)));
		// Any stored value other than 1, for example 0 or 2, gives false.
		long isCanAgency = cursor.getLong(cursor.getColumnIndex(CAN_AGENCY));
		data.setCanAgency(isCanAgency == 1 ? true : false);
		data.setCanProcess(cursor.getString(cursor.getColumnIndex(CAN_PROCESS)));
		data.setDaiBanReason(cursor.getString(cursor.getColumnIndex(DAIBAN_REASON)));
		data.setPointsCitySwitch(cursor.getInt(cursor.getColumnIndex(POINTS_CITY_SWITCH)) == 1);
		return data;
	}
	
	/**
	 * Returns an empty list for an empty table and null on an exception, so callers can tell the
	 * two apart.
	 */
	public ArrayList<TrafficViolation> findAllTrafficViolation() {
		ArrayList<TrafficViolation> dataList = new ArrayList<TrafficViolation>();
		Cursor cursor = null;
		try {
			mLock.lock();
			String sql = "select * from " + TABLE_NAME ;
			cursor = mDbOpenHelper.getReadableDatabase().rawQuery(sql, null);
			while (cursor.moveToNext()) {
				TrafficViolation data = readViolation(cursor);
				dataList.add(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(TAG, "find all error:"+e.toString());
			return null;
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			mLock.unlock();
		}
		return dataList;
	}
	
	/**
	 * Inserts every row in one transaction with one compiled statement, so either all rows are
	 * stored or none. requestId and the agency flag are applied to every row, overriding any
	 * per-row values, and every row is stamped with the time of saving as its last search time.
	 * Returns false on any exception, which is swallowed.
	 */
	public  synchronized boolean insertTrafficViolationList(List<TrafficViolation> trafficViolationList,String requestId,boolean isCanAngency) {
		// Holds the 1 or 0 bound into CAN_AGENCY for each row.
		int woker = 1;
		mLock.lock();
		SQLiteDatabase db = null;
		StringBuffer sql = new StringBuffer();
		sql.append("insert into ");
		sql.append(TABLE_NAME);
		// Eighteen placeholders match the eighteen columns in order; bind indices 1 to 18 below
		// follow the same order, so adding a column means changing both.
		sql.append(" (" + WZ_ID + "," + MSG_ID+"," + LPN + "," + TIME + "," + LOCATION
				+ "," + REASON + "," + PENALTY
				+ ","  + POINTS + "," + ILLEGAL_NO + "," + STATUS + "," + TIP + "," + FEE + "," + LAST_SEARCH_TIME + "," +  REQUEST_ID + "," + CAN_AGENCY + "," + CAN_PROCESS + "," + DAIBAN_REASON + "," + POINTS_CITY_SWITCH + ")" + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		try {	
			// Stored as 1 or 0 in CAN_AGENCY. readViolation reads back only 1 as true.
			woker =  (isCanAngency == true?1:0);
			db = mDbOpenHelper.getWritableDatabase();
			db.beginTransaction();
			// The statement is compiled once and reused for each row; each loop pass rebinds all
			// eighteen parameters before inserting.
			SQLiteStatement stat = db.compileStatement(sql.toString());
			// An empty list runs no inserts, still commits, and returns true.
			for (TrafficViolation carInfo : trafficViolationList) {
				stat.bindString(1, carInfo.getTrafficViolationId());
				stat.bindString(2, carInfo.getMsgId());
				stat.bindString(3, carInfo.getLpn());
				stat.bindString(4, carInfo.getTime());
				stat.bindString(5, carInfo.getLocation());
				stat.bindString(6, carInfo.getReason());
				stat.bindLong(7, carInfo.getPenalty());
				stat.bindLong(8, carInfo.getPoints());
				stat.bindString(9, carInfo.getIllegalNo());
				stat.bindLong(10, carInfo.getStatus());
				stat.bindString(11, carInfo.getTip());
				stat.bindLong(12, carInfo.getFee());
				// The clock is read for each row, so rows in one list can differ by a few
				// milliseconds.
				stat.bindLong(13, System.currentTimeMillis());
				stat.bindString(14, requestId);
				stat.bindLong(15, woker);				
				stat.bindString(16, carInfo.getCanProcess());
				stat.bindString(17, carInfo.getDaiBanReason());
				stat.bindLong(18, carInfo.getPointsCitySwitch() ? 1 : 0);
				stat.executeInsert();
			}
			// Marks the transaction for commit only after every insert succeeded; if any insert
			// throws, endTransaction in the finally block rolls all rows back.
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {

			return false;
		} finally{
			// db stays null only if getWritableDatabase threw, and then there is no transaction to
			// end.
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			mLock.unlock();
		}
	}
	
	/**
	 * 根据车牌号查画面上的车牌对应的违章信息
	 */
	public synchronized ArrayList<TrafficViolation> getViolationsByLpn(String lpn) {
		LogUtil.e("query userCar info :", lpn);
		Cursor cursor = null;
		ArrayList<TrafficViolation> dataList = new ArrayList<TrafficViolation>();
		try {
			mLock.lock();
			String sqlQuery = "SELECT * from " + TABLE_NAME + " WHERE " + LPN + "=?";
			String[] bindArgs = new String[] { lpn };
			SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
			cursor = db.rawQuery(sqlQuery, bindArgs);
			while (cursor.moveToNext()) {
				TrafficViolation data = readViolation(cursor);
				dataList.add(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(TAG, "query userCar info error:"+e.toString());
			return null;
		}finally {
			if (cursor != null) {
				cursor.close();
			}
			mLock.unlock();
		}
		return dataList;
	}
	
	 /**
	  * Removes every row from the table. Errors are printed and not reported to the caller.
	  */
	 public void deleteAll()
	    {
		 SQLiteDatabase db = null;
		 String sqlUpdate = "delete from " + TABLE_NAME;
		 try {
			  mLock.lock();
			  db = mDbOpenHelper.getDatabase();
			  db.execSQL(sqlUpdate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// Close has its own try, so the unlock after it always runs.
			try{
				db.close(); 
			}catch(Exception e){
				e.printStackTrace();
			}
			mLock.unlock();
		}
	
	
	    }
	
	
}
