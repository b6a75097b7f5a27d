/*
 * Converts QuotesMyCarModel objects to and from database rows, using the DbSchema column names.
 * toModel and toContentValues cover the same columns, so a row written with one reads back into
 * the same fields. The has-new-price flag is stored as the string "1" or "0".
 */
package com.android.cheyooh.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.cheyooh.Models.car.QuotesMyCarModel;
import com.android.cheyooh.database.DbSchema;

public class QuotesMyCarMapper {

	/**
	 * Reads the row the cursor is currently positioned on, so the caller must move the cursor
	 * first. Every listed column must be in the query's projection. The context argument is not
	 * used.
	 */
	public static QuotesMyCarModel toModel(Context context, Cursor cursor) {
		QuotesMyCarModel carInfo = new QuotesMyCarModel();
		carInfo.setCsId(cursor.getInt(cursor
				.getColumnIndex(DbSchema.CS_ID)));
		carInfo.setCsName(cursor.getString(cursor
				.getColumnIndex(DbSchema.CS_NAME)));
		carInfo.setDistributorIds(cursor.getString(cursor
				.getColumnIndex(DbSchema.DISTRIBUTOR_IDS)));
		carInfo.setType(cursor.getString(cursor
				.getColumnIndex(DbSchema.TYPE)));
		carInfo.setCurrentPrice(cursor.getString(cursor
				.getColumnIndex(DbSchema.CURRENT_PRICE)));
		// Any stored value other than "0" counts as true: "1" gives true, "0" gives false. A null
		// value in this column throws NullPointerException.
		carInfo.setHasNewPrice(
				 !cursor.getString(cursor
				.getColumnIndex(DbSchema.HAS_NEW_PRICE)).equals("0"));
		carInfo.setNewPrice(cursor.getString(cursor
				.getColumnIndex(DbSchema.NEW_PRICE)));
		carInfo.setCsPic(cursor.getString(cursor
				.getColumnIndex(DbSchema.CS_PIC)));
		carInfo.setCityName(cursor.getString(cursor
				.getColumnIndex(DbSchema.CITY_NAME)));
		carInfo.setPower(cursor.getString(cursor
				.getColumnIndex(DbSchema.POWER)));
		carInfo.setCarYear(cursor.getString(cursor
				.getColumnIndex(DbSchema.CAR_YEAR)));
		carInfo.setGearBox(cursor.getString(cursor
				.getColumnIndex(DbSchema.GEAR_BOX)));
		carInfo.setBrandId(cursor.getString(cursor
				.getColumnIndex(DbSchema.BRAND_ID)));
		return carInfo;

	}

	public static ContentValues toContentValues(QuotesMyCarModel carInfo) {
		ContentValues values = new ContentValues();
		values.put(DbSchema.CS_ID, carInfo.getCsId());
		values.put(DbSchema.CS_NAME, carInfo.getCsName());
		values.put(DbSchema.DISTRIBUTOR_IDS, carInfo.getDistributorIds());
		values.put(DbSchema.TYPE, carInfo.getType());
		values.put(DbSchema.CURRENT_PRICE, carInfo.getCurrentPrice());
		// This is written as "1" or "0" to match how toModel decodes it.
		values.put(DbSchema.HAS_NEW_PRICE, carInfo.isHasNewPrice() ? "1" : "0");
		values.put(DbSchema.NEW_PRICE, carInfo.getNewPrice());
		values.put(DbSchema.CS_PIC, carInfo.getCsPic());
		values.put(DbSchema.CITY_NAME, carInfo.getCityName());
		// For these four columns, a null or empty value is stored as "" so they never hold null.
		// The other string columns may still hold null.
		values.put(DbSchema.POWER, TextUtils.isEmpty(carInfo.getPower())?"":carInfo.getPower());
		values.put(DbSchema.CAR_YEAR, TextUtils.isEmpty(carInfo.getCarYear())?"":carInfo.getCarYear());
		values.put(DbSchema.GEAR_BOX, TextUtils.isEmpty(carInfo.getGearBox())?"":carInfo.getGearBox());
		values.put(DbSchema.BRAND_ID, TextUtils.isEmpty(carInfo.getBrandId())?"":carInfo.getBrandId());
		return values;
	}
}
