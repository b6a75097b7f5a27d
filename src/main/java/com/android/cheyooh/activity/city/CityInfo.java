/*
 * Plain holder: the five-argument constructor fills everything but province, which only
 * setProvince sets, and type has no setter, so it stays 0 when the no-argument constructor is
 * used.
 */
package com.android.cheyooh.activity.city;

/**
 * One city of the picker: read from the city asset (code, name, pinyin, province, shortpy), or a
 * letter cell of the index grid.
 */
public class CityInfo {
	private String name;
	/** The city id the server uses. */
	private String code;
	/** Syllables separated by spaces, e.g. "bei jing". */
	private String pinyin;
	private String province;
	/** Initials of the syllables, e.g. "bj". */
	private String shortpy;
	private int type;

	public CityInfo() {
	}

	public CityInfo(String name, String code, String pinyin, String shortpy, int type) {
		this.name = name;
		this.code = code;
		this.pinyin = pinyin;
		this.shortpy = shortpy;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns code; the getter and setter names differ (getCityId and setCode) but both use the
	 * same field.
	 */
	public String getCityId() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	/**
	 * Returns shortpy, which is set through setShortpy.
	 */
	public String getPinyinAbbr() {
		return shortpy;
	}

	public void setShortpy(String shortpy) {
		this.shortpy = shortpy;
	}

	public int getType() {
		return type;
	}
}
