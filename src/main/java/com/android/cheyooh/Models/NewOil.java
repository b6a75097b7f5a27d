/*
 * Holds one oil grade's price as strings and orders grades by the number in their name.
 */
package com.android.cheyooh.Models;

import java.io.Serializable;

/**
 * Price of one oil grade (name "92", "95", ...). Natural order is by grade number, lowest first;
 * grades that are not numbers come last, by name.
 */
public class NewOil implements Serializable, Comparable<NewOil> {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String price;

	@Override
	public int compareTo(NewOil another) {
		// grade strips "#" and spaces, so "92#" reads as 92.
		Double mine = grade(name);
		Double other = grade(another.name);
		if (mine != null && other != null) {
			return mine.compareTo(other);
		}
		// Example: sorting "95", "柴油" and "92#" gives "92#", "95", "柴油".
		if (mine != null) {
			return -1;
		}
		if (other != null) {
			return 1;
		}
		// Null names compare as empty strings here, so a null name does not throw at this point.
		String a = name == null ? "" : name;
		String b = another.name == null ? "" : another.name;
		return a.compareTo(b);
	}

	private static Double grade(String name) {
		if (name == null) {
			return null;
		}
		try {
			return Double.valueOf(name.replace("#", "").trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
