/*
 * Describes one place where violations are frequent, built from one XML map. The builder converts
 * the counts with toInt, so bad numbers become 0 instead of failing. It splits the types string
 * into IllegalType entries in the order they were given.
 */
package com.android.cheyooh.Models.illegal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A place where violations happen often: position (numeric strings), address, number of
 * violations and their kinds.
 */
public class IllegalPointModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String lat;
	private String lng;
	private String address;
	private int illegalCount;
	/**
	 * Starts as an empty list, but setIllegalTypeList can replace it with anything, null included.
	 */
	private List<IllegalType> illegalTypeList = new ArrayList<IllegalType>();

	/**
	 * Reads a <point> tag: lat, lng, address, count, and types as "name#count,name#count" (a type
	 * without a count counts 0).
	 */
	public static IllegalPointModel buildFromXmlMap(Map<String, String> map) {
		IllegalPointModel model = new IllegalPointModel();
		if (map == null) {
			return model;
		}
		model.setLat(map.get("lat"));
		model.setLng(map.get("lng"));
		model.setAddress(map.get("address"));
		// Missing, blank or non-numeric counts become 0.
		model.setIllegalCount(toInt(map.get("count")));
		List<IllegalType> types = new ArrayList<IllegalType>();
		String value = map.get("types");
		if (value != null) {
			// Items are split on commas, and blank items are skipped: "speeding#3,,parking" yields
			// speeding 3 and parking 0.
			for (String item : value.split(",")) {
				if (item.trim().length() == 0) {
					continue;
				}
				// Only the first two parts are used, so "speeding#3#9" gives count 3. Names are
				// trimmed, and the count is trimmed again inside toInt.
				String[] parts = item.split("#");
				IllegalType type = new IllegalType();
				type.setName(parts[0].trim());
				type.setCount(parts.length > 1 ? toInt(parts[1]) : 0);
				types.add(type);
			}
		}
		model.setIllegalTypeList(types);
		return model;
	}

	/**
	 * Null or blank returns 0. Text that is not a number, or that is too large for an int such as
	 * "99999999999", also falls back to 0.
	 */
	private static int toInt(String value) {
		if (value == null || value.trim().length() == 0) {
			return 0;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getIllegalCount() {
		return illegalCount;
	}

	public void setIllegalCount(int illegalCount) {
		this.illegalCount = illegalCount;
	}

	public List<IllegalType> getIllegalTypeList() {
		return illegalTypeList;
	}

	public void setIllegalTypeList(List<IllegalType> illegalTypeList) {
		this.illegalTypeList = illegalTypeList;
	}
}
