/*
 * Describes what a city needs for a violation query and turns its four length rules into
 * validation results and Chinese input and error hints. Lengths arrive as strings from the city
 * list file and are parsed once by toLen. Every has, validate and hint method then reads the same
 * int field, so a rule of 0, a full length or a partial length gives consistent answers. Rows
 * built with TYPE_TITLE never get lengths set, so they validate everything.
 */
package com.android.cheyooh.Models;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A violation-query city with its plate abbreviation and what it needs of a car: for each of
 * vin (车架号), vfn (发动机号), rn (登记证书号) and owner (车主) a length. A length of 0 (or none)
 * means the field is not needed, {@link #FULL_LENGTH} means the whole value, any other length
 * means the last that many characters.
 */
public class CityRule implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Type of a row that only titles a group of cities. */
	public static final int TYPE_TITLE = 0;
	/** Type of a city. */
	public static final int TYPE_CITY = 1;

	/**
	 * Any length at or above this counts as the whole value; the checks use >=, so 100 behaves
	 * like 99.
	 */
	public static final int FULL_LENGTH = 99;

	private int type;
	private String name;
	private String cityCode;
	private String short_name;
	private String py;
	/**
	 * Parsed lengths: 0 when the attribute was missing, empty or not a number.
	 */
	private int vinLen;
	private int vfnLen;
	private int rnLen;
	private int ownerLen;

	public CityRule(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getShort_name() {
		return short_name;
	}

	public void setShort_name(String short_name) {
		this.short_name = short_name;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

	public void setVinLen(String len) {
		vinLen = toLen(len);
	}

	public void setVfnLen(String len) {
		vfnLen = toLen(len);
	}

	public void setRnLen(String len) {
		rnLen = toLen(len);
	}

	public void setOwnerLen(String len) {
		ownerLen = toLen(len);
	}

	/** Copies this city's field rules into the target (name and code stay the target's). */
	public void cloneRules(CityRule target) {
		// A null target is ignored rather than causing a failure.
		if (target == null) {
			return;
		}
		target.vinLen = vinLen;
		target.vfnLen = vfnLen;
		target.rnLen = rnLen;
		target.ownerLen = ownerLen;
	}

	public boolean hasVinRule() {
		// Only a positive length counts as a rule, so a parsed negative value such as "-1" also
		// means the field is not needed.
		return vinLen > 0;
	}

	public boolean hasVfnRule() {
		return vfnLen > 0;
	}

	public boolean hasRnRule() {
		return rnLen > 0;
	}

	public boolean hasOwnerRule() {
		return ownerLen > 0;
	}

	public boolean validateVin(String value) {
		return validate(vinLen, value);
	}

	public boolean validateVfn(String value) {
		return validate(vfnLen, value);
	}

	public boolean validateRn(String value) {
		return validate(rnLen, value);
	}

	public boolean validateOwner(String value) {
		return validate(ownerLen, value);
	}

	public String getVinInputHint() {
		return inputHint("车架号", vinLen);
	}

	public String getVfnInputHint() {
		return inputHint("发动机号", vfnLen);
	}

	public String getRnInputHint() {
		return inputHint("登记证书号", rnLen);
	}

	public String getOwnerInputHint() {
		return inputHint("车主姓名", ownerLen);
	}

	public String getVinErrorHint() {
		return errorHint("车架号", vinLen);
	}

	public String getVfnErrorHint() {
		return errorHint("发动机号", vfnLen);
	}

	public String getRnErrorHint() {
		return errorHint("登记证书号", rnLen);
	}

	public String getOwnerErrorHint() {
		return errorHint("车主姓名", ownerLen);
	}

	private static int toLen(String len) {
		if (TextUtils.isEmpty(len)) {
			return 0;
		}
		try {
			// Trimming lets " 6 " read as 6.
			return Integer.parseInt(len.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * A field without a rule is always valid. With a rule the value must not be empty, and with
	 * a partial length it must have at least that many characters.
	 */
	static boolean validate(int len, String value) {
		// Examples: with len 6, "ABC123" passes, "AB12" fails and "" fails. With len 99, any
		// non-empty trimmed value passes. With len 0, anything passes, including null.
		if (len <= 0) {
			return true;
		}
		// Null and whitespace-only input are both treated as empty.
		String v = value == null ? "" : value.trim();
		if (v.length() == 0) {
			return false;
		}
		return len >= FULL_LENGTH || v.length() >= len;
	}

	private static String inputHint(String field, int len) {
		if (len <= 0) {
			return "";
		}
		// For example, len 6 gives "请输入车架号后6位", len 99 gives "请输入完整车架号", and no rule gives an
		// empty hint.
		return len >= FULL_LENGTH ? "请输入完整" + field : "请输入" + field + "后" + len + "位";
	}

	private static String errorHint(String field, int len) {
		if (len <= 0) {
			return "";
		}
		// Mirrors inputHint: a full length reports the field as empty, and a partial length states
		// the minimum number of trailing characters.
		return len >= FULL_LENGTH ? field + "不能为空" : field + "至少需要后" + len + "位";
	}
}
