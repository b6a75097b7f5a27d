/*
 * Creates and migrates the app's SQLite database through a single shared SQLiteOpenHelper, and
 * hands callers one cached writable connection plus a fair lock. The framework calls onCreate on a
 * fresh database, which builds every table at its latest shape. It calls onUpgrade when the stored
 * version is below DB_VERSION; that method re-runs the idempotent CREATE TABLE IF NOT EXISTS
 * builders and then adds columns according to oldVersion ranges. Most column additions first call
 * columnExists, so running a step against a table that already has the column adds nothing.
 */
package com.android.cheyooh.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.cheyooh.util.LogUtil;

import java.util.concurrent.locks.ReentrantLock;

public class DBOpenHelper extends SQLiteOpenHelper {
	
	private static final String TAG = "DBOpenHelper";

	/**
	 * Fair lock (constructor argument true), so the longest-waiting thread acquires it next;
	 * nothing in this class acquires it, and callers reach it through getLock to coordinate their
	 * own database work.
	 */
	private final ReentrantLock lock = new ReentrantLock(true);
	
	public ReentrantLock getLock() {
		return lock;
	}
	
	/**
	 * Raising this number makes the framework call onUpgrade with the stored version as oldVersion
	 * and this value as newVersion on the next open.
	 */
	private static final int DB_VERSION = 23;
	private static DBOpenHelper instance;
	/**
	 * Cached connection reused by getDatabase until it is found closed.
	 */
	private SQLiteDatabase database;
	
	private DBOpenHelper(Context context) {
		super(context, "cheyouhui", null, DB_VERSION);
	}

	/**
	 * Synchronized so that concurrent first calls build only one helper; the application context
	 * is kept, not the caller's context, because the singleton lives as long as the process.
	 */
	public static synchronized DBOpenHelper getInstance(Context context) {
		if (null == instance) {
			instance = new DBOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Not synchronized: two threads arriving while database is null or closed can each call
	 * getWritableDatabase, which returns the helper's own shared connection.
	 */
	public SQLiteDatabase getDatabase() {
		if (database == null || !database.isOpen()) {
			database = getWritableDatabase();
		}
		return database;
	}
	
	/**
	 * Runs only when the database file has no schema yet, so every table is built here with all of
	 * its later columns already in place.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.debug(TAG, " onCreate(SQLiteDatabase db)");
		createTables(db);
	}

	/**
	 * Example with oldVersion 15 and newVersion 23: the base tables are ensured, then the extra
	 * table, extra columns, push wz, violation columns, pointsCitySwitch and UserCarTB columns are
	 * applied, and the integral table is created; the steps guarded by oldVersion at most 12,
	 * below 14 and below 15 are skipped.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.debug(TAG, "database begin upgrade..... version = " + newVersion);
		// These builders use IF NOT EXISTS, so on a database that already has the tables they do
		// nothing, and they only fill in tables introduced after the stored version.
		createApplicantTable(db);
		createMsgCentreTable(db);
		createNewoilTable(db);
		
		createReadNewsTable(db);
		createNewsFavoriteTable(db);
		createAccountingTable(db);
		// Applies only when the upgrade crosses version 10; ReadNews was ensured above, so the
		// DELETE always has a table to empty.
		if ((oldVersion <= 10 && newVersion > 10)) {
			// 表UserCarTB中加入字段local
			if (!columnExists(db, "UserCarTB", "local")) {
				db.execSQL("ALTER TABLE UserCarTB ADD local varchar(10)");
			}
			// 清空ReadNews表内容
			db.execSQL("DELETE FROM ReadNews");
		}
		
		createPushTable(db);
		createTrafficViolationTable(db);
		// This tests oldVersion, so the illegal_count, fine and points columns are added to
		// databases from version 12 or earlier; each column is checked for existence first.
		if (oldVersion <= 12) {
			addIllegalCountColumns(db);
		}

		// With DB_VERSION 23 the extra table is created before addExtraColumns runs; a freshly
		// created table already has the four later columns, so those existence checks skip every
		// ALTER.
		if (newVersion >= 16) {
			createExtraTable(db);
		}
		if (newVersion >= 13 && oldVersion < 16) {
			addExtraColumns(db);
		}
		// createDriverLicenseTable follows addSafetyColumns here, and addCityColumns below then
		// finds city and city_code already present on a newly created driver_license table.
		if (oldVersion < 14) {
			addSafetyColumns(db);
			createDriverLicenseTable(db);
		}
		if (oldVersion < 15) {
			addCityColumns(db);
		}
		if (oldVersion <= 17 && newVersion >= 18) {
			addPushWzColumn(db);
		}
		if (oldVersion <= 19) {
			addTrafficViolationColumns(db);
		}
		if (oldVersion <= 21) {
			addPointsCitySwitchColumn(db);
		}
		if (oldVersion <= 22) {
			addUserCarColumns(db);
		}
		// Run on every upgrade regardless of versions; IF NOT EXISTS keeps it harmless when the
		// table is present.
		createIntegralTable(db);
		LogUtil.debug(TAG, "database end upgrade!!!");
	}
	
	/**
	 * 判断表中某一列是否存在
	 * @param db 数据库
	 * @param tableName 表名
	 * @param columnName 列名
	 * @return 列存在时返回true
	 */
	private boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
		boolean result = false ;
		Cursor cursor = null ;
		try{
			// LIMIT 0 returns no rows but still gives the cursor the table's column names, so
			// getColumnIndex reports -1 for a missing column without reading any data; the table
			// name is concatenated into the SQL.
			cursor = db.rawQuery( "SELECT * FROM " + tableName + " LIMIT 0", null);
			if (null != cursor && cursor.getColumnIndex(columnName) != -1 ){
				result = true ;
			}
		}catch (Exception e){
			// Any failure, such as a missing table, is logged and reported as false, so callers
			// then attempt the ALTER.
			LogUtil.debug(TAG, "checkColumnExists1..." + e.getMessage());
		}finally{
			if (null != cursor && !cursor.isClosed()){
				cursor.close();
			}
		}
		return result ;
	}

	/**
	 * 首次创建数据库时创建所有表
	 */
	private void createTables(SQLiteDatabase db) {
		// Each builder uses IF NOT EXISTS and they depend on no other table, so their order does
		// not matter.
		createWeatherTable(db);
		createUserCarTable(db);
		createTrafficViolationTable(db);
		createNewsTable(db);
		createPhotoTable(db);
		createWzQueryTimeTable(db);
		createAccidentRecordTable(db);
		createApplicantTable(db);
		createMsgCentreTable(db);
		createNewoilTable(db);

		createReadNewsTable(db);
		createNewsFavoriteTable(db);
		createAccountingTable(db);
		createPushTable(db);
		createExtraTable(db);
		createDriverLicenseTable(db);
		createIntegralTable(db);
	}
	
	/**
	 * driver_license表添加字段city、city_code
	 */
	private void addCityColumns(SQLiteDatabase db) {
		// Each column is added only when missing, so repeating this step adds nothing.
		if (!columnExists(db, "driver_license", "city")) {
			db.execSQL("ALTER TABLE driver_license ADD city VARCHAR(100) ");
		}
		if (!columnExists(db, "driver_license", "city_code")) {
			db.execSQL("ALTER TABLE driver_license ADD city_code VARCHAR(10)");
		}
	}
	
	/**
	 * 驾驶证信息表
	 */
	private void createDriverLicenseTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS driver_license("
				+ "_id integer primary key autoincrement, "
				+ "license_no varchar(18), "
				+ "file_no varchar(20), "
				+ "driver varchar(50), "
				+ "item_id varchar(20), "
				+ "fraction varchar(8), "
				+ "city varchar(100), "
				+ "city_code varchar(10), "
				+ "select_time DATE )");
	}

	/**
	 * 推送首页列表
	 */
	private void createPushTable(SQLiteDatabase db) {
		// msgId has no declared type, so SQLite gives it no type affinity; it is still unique as
		// the primary key.
		db.execSQL("CREATE TABLE IF NOT EXISTS push("
				+ "msgId primary key, "
				+ "title varchar(100), "
				+ "message varchar(1024), "
				+ "type integer, "
				+ "isRead integer, "
				+ "time date, " 
				+ "url varchar(2048), " 
				+ "content_id varchar(20), " 
				+ "reserver varchar(1024), " 
				+ "wz varchar(2048))");
	}
	/**
	 * 增加推送域wz
	 */
	private void addPushWzColumn(SQLiteDatabase db) {
		// Unlike the other column steps there is no columnExists check; an already present wz
		// column makes execSQL throw SQLException, which is caught and logged so the upgrade
		// continues.
		try {
			db.execSQL("ALTER TABLE push ADD wz varchar(2048)");
		} catch (SQLException ex) {
			LogUtil.error(TAG, ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	/**
	 * TrafficViolationTB表添加字段canProcess、daiBanReason
	 * */
	private void addTrafficViolationColumns(SQLiteDatabase db) {
		try {
			// Both checks sit inside one try, so a SQLException on the first ALTER skips the
			// second column.
			if (!columnExists(db, "TrafficViolationTB", "canProcess")) {
				db.execSQL("ALTER TABLE TrafficViolationTB ADD canProcess varchar(64)");// 增加canProcess
			}
			if (!columnExists(db, "TrafficViolationTB", "daiBanReason")) {
				db.execSQL("ALTER TABLE TrafficViolationTB ADD daiBanReason varchar(512)");// 增加daiBanReason
			}
		} catch (SQLException ex) {
	    	LogUtil.error(TAG, "创建trafficviolationTable失败： " + ex.getMessage());
			ex.printStackTrace();
		}
		
	}
	
	private void addPointsCitySwitchColumn(SQLiteDatabase db) {
		try {
			// Called for stored versions up to 21; the existence check makes it a no-op on tables
			// created with the full violation schema.
			if (!columnExists(db, "TrafficViolationTB", "pointsCitySwitch")) {
				db.execSQL("ALTER TABLE TrafficViolationTB ADD pointsCitySwitch integer");// 增加pointsCitySwitch
			}
		} catch (SQLException ex) {
	    	LogUtil.error(TAG, "创建trafficviolationTable失败： " + ex.getMessage());
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * UserCarTB表添加字段carTypeNo、canAgency
	 * */
	private void addUserCarColumns(SQLiteDatabase db) {
		try {
			// If adding carTypeNo throws, canAgency is not attempted; the error is only logged.
			if (!columnExists(db, "UserCarTB", "carTypeNo")) {
				db.execSQL("ALTER TABLE UserCarTB ADD carTypeNo varchar(10)");// 增加carTypeNo
			}
			
			if (!columnExists(db, "UserCarTB", "canAgency")) {
				db.execSQL("ALTER TABLE UserCarTB ADD canAgency integer");// 增加canAgency
			}
		} catch (SQLException ex) {
	    	LogUtil.error(TAG, "创建UserCarTable失败： " + ex.getMessage());
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * 记账表
	 */
	private void createAccountingTable(SQLiteDatabase db) {
		// SQLite enforces no varchar length; number gives NUMERIC affinity and date is stored
		// under the same affinity.
		db.execSQL("CREATE TABLE IF NOT EXISTS accounting("
				+ "id integer primary key autoincrement, "
				+ "uid varchar(50) , "
				+ "amount number , " // 数额
				+ "type number , " // 类型
				+ "date date , " // 时间
				+ "remark varchar(100) , "	// 备注
				+ "reserve varchar(100) )");	// 保留字段
	}

	/**
	 * 新闻收藏
	 */
	private void createNewsFavoriteTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS newsFavorite("
				+ "_id integer primary key autoincrement, "
				+ "newsId varchar(30) , "
				+ "url varchar(2048) , "
				+ "iconUrl varchar(1024) , "
				+ "title varchar(100) , "
				+ "desc varchar(1024) , "
				+ "uid varchar(100) , "
				+ "reserved varchar(100)) ");
	}

	/**
	 * 头条已读记录表
	 */
	private void createReadNewsTable(SQLiteDatabase db) {
    	db.execSQL("CREATE TABLE IF NOT EXISTS ReadNews("
    			+ "_id integer primary key autoincrement, "
    			+ "newsId varchar(30) )");
	}

	/**
	 * 天气表
	 */
	private void createWeatherTable(SQLiteDatabase db) {
    	db.execSQL("CREATE TABLE IF NOT EXISTS weather("
    			+ "_id integer primary key autoincrement, "
    			+ "cityname varchar(10), "
    			+ "day varchar(20), "
    			+ "temperaturehight number, "
    			+ "temperaturelow number, "
    			+ "describe varchar(20), "
    			+ "picurl varchar(1000), "
    			+ "washcar varchar(20), "
    			+ "restrict varchar(10), "
    			+ "wind varchar(20) )");
	}
	
	/**
	 * 用户车辆表
	 */
	private void createUserCarTable(SQLiteDatabase db) {
		// onUpgrade never creates this table; its column steps assume it already exists from
		// onCreate, so this builder already includes every later column.
		db.execSQL("CREATE TABLE IF NOT EXISTS UserCarTB("
				+ "carName varchar(512), " // 车名
				+ "lpn varchar(64), " // 车牌号
				+ "VAO varchar(64), "
				+ "phoneNumber varchar(64), " // 手机号
				+ "vin varchar(64), " // 车架号
				+ "vfn varchar(64), "
				+ "userName varchar(128), " // 用户名
				+ "passWord varchar(128), " // 密码
				+ "rn varchar(64), "
				+ "owner varchar(128), " // 车主
				+ "checktime varchar(20), "
				+ "carId varchar(512), "
				+ "cityid varchar(32), "
				+ "brandid varchar(32), "
				+ "carpicurl varchar(1024), " // 车辆图片地址
				
				+ "local varchar(10)," // 本地拍照
				+ "illegal_count varchar(10)," // 违章次数
				+ "fine varchar(10)," // 罚款数额
				+ "points varchar(10)," // 扣除分数 
				+ "carTypeNo varchar(10)," // 车型编号
				+ "safeDealTimeCheck integer,"
				+ "safeRegDateCheck integer,"
				
				+ "carType varchar(20),"  // 车型
				+ "safeDealTime varchar(20),"
				+ "safeRegDate varchar(20),"
				+ "maintainDic double,"  // 车里程
				+ "maintainDate varchar(20),"  // 保养日期
				+ "canAgency integer)");  // 是否可代办
	}
	
	/**
	 * 违章查询表
	 */
	private void createTrafficViolationTable(SQLiteDatabase db) {
		// Created in both onCreate and onUpgrade; on an existing older table, IF NOT EXISTS leaves
		// it unchanged and canProcess, daiBanReason and pointsCitySwitch come from the ALTER steps
		// instead.
		db.execSQL("CREATE TABLE IF NOT EXISTS TrafficViolationTB("
				+ "trafficViolationId varchar(64), " // 本地数据库id
				+ "msgId varchar(64), " // 本地数据库msgid
				+ "lpn varchar(64), " // 车牌号lpn
				+ "time varchar(64), " // 时间
				+ "location varchar(512), " //违章地点
				+ "reason varchar(512), " //违章原因reason
				+ "penalty integer, "	// 罚款penalty
				+ "points integer, "	// 扣分
				+ "illegalNo varchar(64), " //违章编号
				+ "status integer, "	// 违章状态
				+ "tip varchar(512), " //提示信息tip
				+ "fee double, " //服务费
				+ "lastSearchTime integer, " //上次查询时间
				+ "requestId varchar(64), " //requestId
				+ "canAgency integer, " // 是否代办
				+ "canProcess varchar(64), " // 是否能处理
				+ "daiBanReason varchar(512), " // 代办原因
				+ "pointsCitySwitch integer)"
				);
	}
	
	/**
	 * 头条列表
	 */
	private void createNewsTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS NewsTB("
				+ "msgId varchar(64), " // msgId
				+ "timeYMD varchar(64), "
				+ "timeHMS varchar(64), "
				+ "title varchar(512), "
				+ "introduction varchar(2048), "
				+ "picUrl varchar(1024), "
				+ "detail varchar(1024), "
				+ "readed number)");
	}

	/**
	 * 照片表
	 */
	private void createPhotoTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS PhotoTB("
				+ "photeType number, " // 照片类型
				+ "lpn varchar(64), " // 车牌号
				+ "photePath varchar(1024), "// 拍照后的路径（本地路径）
				+ "upload number)");		 // 上传状态
	}
	
	/**
	 * 违章查询时间记录表
	 */
	private void createWzQueryTimeTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS WZQueryTimeTB("
				+ "lpn varchar(64), " // 车牌号
				+ "time varchar(128))");// 时间集合
	}
	
	/**
	 * 事故登记表
	 */
	private void createAccidentRecordTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS AccidentRecordTB("
				+ "accident_time integer, " // 事故时间
				+ "accident_scene varchar(128), " // 事故地点
				+ "accident_data_path varchar(512), " // 资料路径
				+ "accident_description varchar(64), " // 事故描述
				+ "insurance_company varchar(128), " // 保险公司
				+ "report_number varchar(128), " // 报案编号
				+ "accident_disposal_state integer, " // 事故处理状态
				+ "accident_liability integer, " // 事故责任
				+ "accident_memo varchar(1024), " // 备注
				+ "reserved1 varchar(1024), " // 保留字段1
				+ "reserved2 varchar(1024))"); //保留字段2
	}
	
	/**
	 * No primary key is declared, so rows are identified only by SQLite's implicit rowid; this
	 * table is created on both the create and the upgrade paths.
	 */
	private void createApplicantTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS ApplicantTB("
				+ "lpn varchar(64), " // 车牌号
				+ "name varchar(128), " // 姓名
				+ "phoneNumber varchar(64), "
				+ "gender integer, "
				+ "city varchar(32), "
				+ "address varchar(512), "
				+ "zipcode varchar(32), "
				+ "invoice_title varchar(1024), "
				+ "reserved1 varchar(1024), "
				+ "reserved2 varchar(1024))");
	}
	
	/**
	 * 积分
	 */
	private void createIntegralTable(SQLiteDatabase db) {
		// ONLY_FIRST tinyint(1) gets INTEGER affinity in SQLite, so values are stored as plain
		// integers.
		db.execSQL("CREATE TABLE IF NOT EXISTS integral("
				+ "TASK_ID varchar(64), "
				+ "TASK_EVENT varchar(20), "
				+ "COUNT integer, "
				+ "MAX_COUNT integer, "
				+ "ONLY_FIRST tinyint(1),"
				+ "LAST_UPDATE_DATE varchar(20))");
	}
	
	/**
	 * 扩展表添加后续字段
	 */
	private void addExtraColumns(SQLiteDatabase db) {
		// Needs the extra table to exist; on the upgrade path createExtraTable runs first for
		// newVersion 16 and above, so these checks pass and no ALTER runs on a newly created
		// table.
		if (!columnExists(db, DbSchema.EXTRA_TABLE, DbSchema.FIELD_SOURCE)) {
			db.execSQL("ALTER TABLE " + DbSchema.EXTRA_TABLE + " ADD " + DbSchema.FIELD_SOURCE + " VARCHAR(64) ");
		}
		if (!columnExists(db, DbSchema.EXTRA_TABLE, DbSchema.FIELD_CODE)) {
			db.execSQL("ALTER TABLE " + DbSchema.EXTRA_TABLE + " ADD " + DbSchema.FIELD_CODE + " VARCHAR(10)");
		}
		if (!columnExists(db, DbSchema.EXTRA_TABLE, DbSchema.FIELD_REMARK)) {
			db.execSQL("ALTER TABLE " + DbSchema.EXTRA_TABLE + " ADD " + DbSchema.FIELD_REMARK + " VARCHAR(128) ");
		}
		if (!columnExists(db, DbSchema.EXTRA_TABLE, DbSchema.FIELD_FLAG)) {
			db.execSQL("ALTER TABLE " + DbSchema.EXTRA_TABLE + " ADD " + DbSchema.FIELD_FLAG + " VARCHAR(10) ");
		}
	}
	
	/**
	 * 扩展表
	 */
	private void createExtraTable(SQLiteDatabase db) {
		// Table and column names come from DbSchema constants, so renaming a constant changes the
		// SQL here and in addExtraColumns together.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + DbSchema.EXTRA_TABLE + "("
				+ DbSchema.FIELD_ID + " integer, "
				+ DbSchema.FIELD_KEY + " varchar(64), "
				+ DbSchema.FIELD_TYPE + " varchar(64), "
				+ DbSchema.FIELD_NAME + " varchar(64), "
				+ DbSchema.FIELD_VALUE + " varchar(64), "
				+ DbSchema.FIELD_LABEL + " varchar(64), "
				+ DbSchema.FIELD_DATA + " varchar(64), "
				+ DbSchema.FIELD_TAG + " varchar(64), "
				+ DbSchema.FIELD_NOTE + " varchar(128)," 
				+ DbSchema.FIELD_SOURCE + " VARCHAR(64), "
				+ DbSchema.FIELD_CODE + " VARCHAR(10)," 
				+ DbSchema.FIELD_REMARK + " VARCHAR(128), "
				+ DbSchema.FIELD_FLAG + " VARCHAR(10) )");
	}

	/**
	 * 消息中心
	 */
	private void createMsgCentreTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS MsgCentreTB("
				+ "title varchar(128), "
				+ "content varchar(1024), "
				+ "datetime integer, "
				+ "status integer, "
				+ "reserved1 varchar(1024), "
				+ "reserved2 varchar(1024))");
	}

	/**
	 * 新油价
	 */
	private void createNewoilTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS newoil("
				+ "_id varchar(20)," 
				+ "name varchar(20)," 
				+ "price varchar(20))");
	}
	
	private void addVarcharColumn(SQLiteDatabase db, String tableName, String columnName) {
		// Adds the column without checking for it; callers guard with columnExists, and
		// varchar(128) here differs from the varchar(10) that createUserCarTable declares, which
		// SQLite does not enforce.
		String sql = "alter table " + tableName + " add " + columnName + "  varchar(128)";
		db.execSQL(sql);
	}
	
	/* 
	 * UserCar表添加违章相关字段
	 */
	private void addIllegalCountColumns(SQLiteDatabase db) {
		// Each of the three columns is checked separately, so a table that has only some of them
		// receives just the missing ones.
		if (!columnExists(db, "UserCarTB", "illegal_count")) {
			addVarcharColumn(db, "UserCarTB", "illegal_count");
		}
		if (!columnExists(db, "UserCarTB", "fine")) {
			addVarcharColumn(db, "UserCarTB", "fine");
		}
		if (!columnExists(db, "UserCarTB", "points")) {
			addVarcharColumn(db, "UserCarTB", "points");
		}
	}
	
	/* 主动安全添加字段*/
	private void addSafetyColumns(SQLiteDatabase db) {
		// Runs for stored versions below 14; each column is checked on its own, so a partially
		// migrated UserCarTB gets only the absent columns, and maintainDic gets REAL affinity from
		// double.
		if (!columnExists(db, "UserCarTB", "safeDealTimeCheck")) {
			db.execSQL("ALTER TABLE UserCarTB ADD safeDealTimeCheck integer");
		}
		if (!columnExists(db, "UserCarTB", "safeRegDateCheck")) {
			db.execSQL("ALTER TABLE UserCarTB ADD safeRegDateCheck integer");
		}
		/* *************添加车辆信息字段************* */
		// 车型
		if (!columnExists(db, "UserCarTB", "carType")) {
			db.execSQL("ALTER TABLE UserCarTB ADD carType varchar(20)");
		}
		if (!columnExists(db, "UserCarTB", "safeDealTime")) {
			db.execSQL("ALTER TABLE UserCarTB ADD safeDealTime varchar(20)");
		}
		if (!columnExists(db, "UserCarTB", "safeRegDate")) {
			db.execSQL("ALTER TABLE UserCarTB ADD safeRegDate varchar(20)");
		}
		// 车里程
		if (!columnExists(db, "UserCarTB", "maintainDic")) {
			db.execSQL("ALTER TABLE UserCarTB ADD maintainDic double");
		}
		// 保养日期
		if (!columnExists(db, "UserCarTB", "maintainDate")) {
			db.execSQL("ALTER TABLE UserCarTB ADD maintainDate varchar(20)");
		}
	}
}
