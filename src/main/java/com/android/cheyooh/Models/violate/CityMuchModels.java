/*
 * Turns the comma-joined city names and codes of a UserCarInfo into a list of City entries.
 * Callers can then read, find and add cities and store violation figures per city. The names and
 * codes can be joined back into two strings for the car. initcitys has to run first, and again
 * whenever the car changes, because every other method works on the list it builds.
 */
package com.android.cheyooh.Models.violate;

import android.text.TextUtils;

import com.android.cheyooh.Models.UserCarInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The cities a car is queried in. A car keeps them as two parallel lists joined by
 * {@link #SEPARATOR}: the names in its vao and the codes in its cityId.
 */
public class CityMuchModels implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String SEPARATOR = ",";

	/** One query city of a car, with the violation figures last shown for it. */
	public static class City implements Serializable {

		private static final long serialVersionUID = 1L;

		private String code;
		private String name;
		/**
		 * The three figures stay 0 until setWzInfoAtPos fills them. There are no setters, so that
		 * method is the only way to change them.
		 */
		private int oldCount;
		private int newCount;
		private int money;

		public City(String code, String name) {
			this.code = code;
			this.name = name;
		}

		public String getCode() {
			return code;
		}

		public String getName() {
			return name;
		}

		public int getOldCount() {
			return oldCount;
		}

		public int getNewCount() {
			return newCount;
		}

		public int getMoney() {
			return money;
		}
	}

	/**
	 * Shared by every method; positions in this list are the positions used by getCitysAtPosition
	 * and setWzInfoAtPos.
	 */
	private final List<City> cities = new ArrayList<City>();

	/**
	 * Replaces the cities with those of the car. Names and codes are paired by position; a name
	 * without a code gets "".
	 */
	public void initcitys(UserCarInfo car) {
		// Cleared first, so a car without names leaves an empty list rather than the previous
		// car's cities.
		cities.clear();
		if (car == null || TextUtils.isEmpty(car.getVao())) {
			return;
		}
		String[] names = car.getVao().split(SEPARATOR);
		String[] codes = TextUtils.isEmpty(car.getCityId()) ? new String[0]
				: car.getCityId().split(SEPARATOR);
		// Pairing uses the original index. With names "A,,B" and codes "1,2,3", the result is A
		// with 1 and B with 3. With names "A,B,C" and codes "1,2", the result is A with 1, B with
		// 2 and C with "". String.split drops trailing empty pieces, so "A,B," gives just two
		// names.
		for (int i = 0; i < names.length; i++) {
			String name = names[i].trim();
			if (name.length() == 0) {
				continue;
			}
			cities.add(new City(i < codes.length ? codes[i].trim() : "", name));
		}
	}

	public int getCityCount() {
		return cities.size();
	}

	/** The city at the position, or null when the position is out of range. */
	public City getCitysAtPosition(int position) {
		if (position < 0 || position >= cities.size()) {
			return null;
		}
		return cities.get(position);
	}

	/** Index of the city with that name, or -1 when there is none. */
	public int indexOfCityName(String name) {
		if (name == null) {
			return -1;
		}
		for (int i = 0; i < cities.size(); i++) {
			if (name.equals(cities.get(i).getName())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A null code becomes "", so getVaoKeyStr never writes "null"; the name is stored as given.
	 */
	public void addcitys(String code, String name) {
		cities.add(new City(code == null ? "" : code, name));
	}

	/** The city names joined again, to be stored as the car's vao. */
	public String getVaoNameStr() {
		StringBuilder sb = new StringBuilder();
		for (City city : cities) {
			if (sb.length() > 0) {
				sb.append(SEPARATOR);
			}
			sb.append(city.getName());
		}
		return sb.toString();
	}

	/** The city codes joined again, to be stored as the car's cityId. */
	public String getVaoKeyStr() {
		// Joins by index, so empty codes keep their place: codes "1", "" and "3" give "1,,3",
		// which still lines up with the names.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cities.size(); i++) {
			if (i > 0) {
				sb.append(SEPARATOR);
			}
			sb.append(cities.get(i).getCode());
		}
		return sb.toString();
	}

	/** Keeps the violation figures of the city page (old count, new count, money). */
	public void setWzInfoAtPos(int position, int oldCount, int newCount, int money) {
		// An out-of-range position finds no city, and the call then does nothing.
		City city = getCitysAtPosition(position);
		if (city != null) {
			city.oldCount = oldCount;
			city.newCount = newCount;
			city.money = money;
		}
	}
}
