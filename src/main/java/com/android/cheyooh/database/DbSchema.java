/*
 * Holds only column-name constants for the extra table; DBOpenHelper and QuotesMyCarMapper use
 * them.
 */
package com.android.cheyooh.database;

/**
 * Names of the extra table that DBOpenHelper creates, and of the car-quotes columns kept in it
 * (QuotesMyCarMapper): the thirteen car columns are the thirteen extra columns, in order; the last
 * four of each were added later (DBOpenHelper.addExtraColumns), which is why the mapper writes ""
 * for them.
 */
public final class DbSchema {

	public static final String EXTRA_TABLE = "extra";

	public static final String FIELD_ID = "field_id";
	public static final String FIELD_KEY = "field_key";
	public static final String FIELD_TYPE = "field_type";
	public static final String FIELD_NAME = "field_name";
	public static final String FIELD_VALUE = "field_value";
	public static final String FIELD_LABEL = "field_label";
	public static final String FIELD_DATA = "field_data";
	public static final String FIELD_TAG = "field_tag";
	public static final String FIELD_NOTE = "field_note";
	public static final String FIELD_SOURCE = "field_source";
	public static final String FIELD_CODE = "field_code";
	public static final String FIELD_REMARK = "field_remark";
	public static final String FIELD_FLAG = "field_flag";

	/**
	 * Each car-quotes name is an alias of a generic column. Changing a FIELD_ constant also moves
	 * the car column it stands for.
	 */
	public static final String CS_ID = FIELD_ID;
	public static final String CS_NAME = FIELD_KEY;
	public static final String DISTRIBUTOR_IDS = FIELD_TYPE;
	public static final String TYPE = FIELD_NAME;
	public static final String CURRENT_PRICE = FIELD_VALUE;
	public static final String HAS_NEW_PRICE = FIELD_LABEL;
	public static final String NEW_PRICE = FIELD_DATA;
	public static final String CS_PIC = FIELD_TAG;
	public static final String CITY_NAME = FIELD_NOTE;
	public static final String POWER = FIELD_SOURCE;
	public static final String CAR_YEAR = FIELD_CODE;
	public static final String GEAR_BOX = FIELD_REMARK;
	public static final String BRAND_ID = FIELD_FLAG;

	/**
	 * Private: constants only, never instantiated.
	 */
	private DbSchema() {
	}
}
