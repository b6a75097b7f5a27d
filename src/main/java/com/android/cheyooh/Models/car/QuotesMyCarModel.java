/*
 * Keeps the car series a user saved for price quotes, one row per series in DbSchema.EXTRA_TABLE.
 * Rows are matched by csId. QuotesMyCarMapper converts between a cursor row and a model, and
 * between a model and ContentValues. The static methods read every row, while save,
 * updateCarFromDB and delete act on the rows of this instance's csId. All of them take the
 * database from the DBOpenHelper instance, so none of them closes it.
 */
package com.android.cheyooh.Models.car;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.cheyooh.database.DBOpenHelper;
import com.android.cheyooh.database.DbSchema;
import com.android.cheyooh.util.QuotesMyCarMapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A car series the user keeps in "my cars" of car quotes (rows of DbSchema.EXTRA_TABLE), with
 * the price last seen and a newer price when one came; also the name, phone and gender of the one
 * asking (kept in preferences).
 */
public class QuotesMyCarModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is the key every update and delete matches on, passed as its decimal text.
	 */
	private int csId;
	private String csName;
	private String distributorIds;
	private String type;
	private String currentPrice;
	private boolean hasNewPrice;
	/**
	 * Holds the price offered next; it becomes currentPrice only through updateCarFromDB.
	 */
	private String newPrice;
	private String csPic;
	private String cityName;
	private String power;
	private String carYear;
	private String gearBox;
	private String brandId;
	private String name;
	private String phoneNumber;
	private int gender;

	/**
	 * Each call fetches the database from the helper's shared instance, so callers need no setup
	 * of their own.
	 */
	private static SQLiteDatabase open(Context context) {
		return DBOpenHelper.getInstance(context).getDatabase();
	}

	/** All saved cars, in the order they were saved. */
	public static List<QuotesMyCarModel> getAllQuotesCars(Context context) {
		List<QuotesMyCarModel> cars = new ArrayList<QuotesMyCarModel>();
		Cursor cursor = null;
		try {
			// Reads all columns ordered by rowid, which keeps rows in insertion order.
			cursor = open(context).query(DbSchema.EXTRA_TABLE, null, null, null, null, null, "rowid");
			while (cursor.moveToNext()) {
				cars.add(QuotesMyCarMapper.toModel(context, cursor));
			}
		} finally {
			// The cursor is closed even if mapping a row throws. It is still null if the query
			// itself threw.
			if (cursor != null) {
				cursor.close();
			}
		}
		return cars;
	}

	/** Whether any saved car has a price it has not been opened with yet. */
	public static boolean hasNewPrice(Context context) {
		// Loads and maps every saved row and stops at the first flagged one, so the cost grows
		// with the table.
		for (QuotesMyCarModel car : getAllQuotesCars(context)) {
			if (car.isHasNewPrice()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The car is being opened with its new price: the new price becomes the current one, the flag
	 * is cleared, and the stored row of this series is updated.
	 */
	public void updateCarFromDB(Context context) {
		// The new price is taken only when flagged and non-empty. With currentPrice "12.5",
		// newPrice "11.8" and the flag set, currentPrice becomes "11.8", newPrice keeps "11.8" and
		// the flag clears. The flag clears even when nothing is taken.
		if (hasNewPrice && newPrice != null && newPrice.length() > 0) {
			currentPrice = newPrice;
		}
		hasNewPrice = false;
		// This only updates existing rows: if no row has this csId, nothing changes and nothing is
		// inserted, unlike save.
		open(context).update(DbSchema.EXTRA_TABLE, QuotesMyCarMapper.toContentValues(this),
				DbSchema.CS_ID + "=?", new String[] { String.valueOf(csId) });
	}

	/** Keeps this series in "my cars": the stored row of the series is replaced, or added when none is. */
	public void save(Context context) {
		String[] args = new String[] { String.valueOf(csId) };
		// update returns the number of rows changed. Zero means this csId has no row yet, so an
		// insert follows; otherwise every row with this csId is overwritten.
		if (open(context).update(DbSchema.EXTRA_TABLE, QuotesMyCarMapper.toContentValues(this),
				DbSchema.CS_ID + "=?", args) == 0) {
			open(context).insert(DbSchema.EXTRA_TABLE, null, QuotesMyCarMapper.toContentValues(this));
		}
	}

	/** Removes the stored row of this series. */
	public void delete(Context context) {
		// Removes every row with this csId, and does nothing when there is none.
		open(context).delete(DbSchema.EXTRA_TABLE, DbSchema.CS_ID + "=?",
				new String[] { String.valueOf(csId) });
	}

	public int getCsId() {
		return csId;
	}

	public void setCsId(int csId) {
		this.csId = csId;
	}

	public String getCsName() {
		return csName;
	}

	public void setCsName(String csName) {
		this.csName = csName;
	}

	public String getDistributorIds() {
		return distributorIds;
	}

	public void setDistributorIds(String distributorIds) {
		this.distributorIds = distributorIds;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public boolean isHasNewPrice() {
		return hasNewPrice;
	}

	public void setHasNewPrice(boolean hasNewPrice) {
		this.hasNewPrice = hasNewPrice;
	}

	public String getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(String newPrice) {
		this.newPrice = newPrice;
	}

	public String getCsPic() {
		return csPic;
	}

	public void setCsPic(String csPic) {
		this.csPic = csPic;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public String getCarYear() {
		return carYear;
	}

	public void setCarYear(String carYear) {
		this.carYear = carYear;
	}

	public String getGearBox() {
		return gearBox;
	}

	public void setGearBox(String gearBox) {
		this.gearBox = gearBox;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}
}
