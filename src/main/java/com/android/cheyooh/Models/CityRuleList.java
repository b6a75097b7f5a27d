/*
 * Loads a cached city list from the app's private files, keeps the named cities sorted by pinyin
 * initial, and builds the rows a list screen shows. All the work happens in the constructor: it
 * opens the file, pull-parses every city tag, sorts, and in choose mode puts the two fixed rows in
 * front. getCityRule searches only the parsed cities, never the fixed rows. isParserSuccess
 * reports whether at least one city was read.
 */
package com.android.cheyooh.Models;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * The city rules kept in one of the private cache files that WzCityListRequest writes (the raw
 * reply). Each city is a tag {@code <city/>} with the attributes name, code, short_name, py
 * and the field lengths vinLen, vfnLen, rnLen, ownerLen (see {@link CityRule}).
 * In mode {@link #MODE_CHOOSE} the rule list starts with a title row (index 0) and the
 * located-city row (index 1, code "-1" while locating) before the cities, which are ordered by
 * the first letter of their pinyin.
 */
public class CityRuleList {

	public static final String CACHE_QUERY_CITY_FILE = "wz_query_city_list.xml";
	public static final String CACHE_CAR_CITY_FLLE = "wz_car_city_list.xml";
	public static final String CACHE_LICENSE_CITY_FLLE = "wz_license_city_list.xml";

	/** Mode of a list shown for choosing, with the title and located-city rows in front. */
	public static final int MODE_CHOOSE = 1;

	/**
	 * cities holds only parsed cities; ruleList is what the screen shows and, in choose mode, has
	 * two extra rows in front.
	 */
	private final ArrayList<CityRule> cities = new ArrayList<CityRule>();
	private final ArrayList<CityRule> ruleList = new ArrayList<CityRule>();
	private boolean parserSuccess;

	public CityRuleList(Context context, int mode, String cacheFile) {
		InputStream in = null;
		try {
			in = context.openFileInput(cacheFile);
			parse(in);
			// A file that parses but contains no named city counts as a failure.
			parserSuccess = !cities.isEmpty();
		} catch (Exception e) {
			// Drops whatever was parsed before the error, so a half-read file never yields a
			// partial list.
			cities.clear();
			parserSuccess = false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// nothing to do
				}
			}
		}
		// Runs even after a failure, on an empty list. Collections.sort is stable, so cities with
		// the same initial keep their file order.
		Collections.sort(cities, new Comparator<CityRule>() {
			@Override
			public int compare(CityRule lhs, CityRule rhs) {
				return initial(lhs).compareTo(initial(rhs));
			}
		});
		if (mode == MODE_CHOOSE) {
			CityRule title = new CityRule(CityRule.TYPE_TITLE);
			title.setName("定位城市");
			title.setCityCode("");
			ruleList.add(title);
			CityRule located = new CityRule(CityRule.TYPE_CITY);
			located.setName("正在定位城市...");
			located.setCityCode("-1");
			ruleList.add(located);
		}
		// Appended after the fixed rows, so those rows stay at indexes 0 and 1.
		ruleList.addAll(cities);
	}

	private static String initial(CityRule rule) {
		String py = rule.getPy();
		// A city without pinyin sorts under "#", which comes before the letters, so such cities
		// come first.
		return py == null || py.length() == 0 ? "#" : py.substring(0, 1).toUpperCase(Locale.US);
	}

	private void parse(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// A missing attribute comes back as null; the length setters turn that into 0, and the
		// other setters store it as is.
		parser.setInput(in, "UTF-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG && "city".equals(parser.getName())) {
				CityRule rule = new CityRule(CityRule.TYPE_CITY);
				rule.setName(parser.getAttributeValue(null, "name"));
				rule.setCityCode(parser.getAttributeValue(null, "code"));
				rule.setShort_name(parser.getAttributeValue(null, "short_name"));
				rule.setPy(parser.getAttributeValue(null, "py"));
				rule.setVinLen(parser.getAttributeValue(null, "vinLen"));
				rule.setVfnLen(parser.getAttributeValue(null, "vfnLen"));
				rule.setRnLen(parser.getAttributeValue(null, "rnLen"));
				rule.setOwnerLen(parser.getAttributeValue(null, "ownerLen"));
				// Nameless cities are skipped, which also keeps stripCitySuffix in getCityRule
				// from meeting a null name.
				if (rule.getName() != null && rule.getName().length() > 0) {
					cities.add(rule);
				}
			}
			event = parser.next();
		}
	}

	public boolean isParserSuccess() {
		return parserSuccess;
	}

	/** The rows to show (see the class comment). */
	public ArrayList<CityRule> getRuleList() {
		// Returns the list itself, not a copy, so any change a caller makes is seen by later
		// calls.
		return ruleList;
	}

	/**
	 * The city of that name, or null. A name with or without the trailing "市" (as a location
	 * gives it) matches the same city.
	 */
	public CityRule getCityRule(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		// Example: "深圳市" and "深圳" both reduce to "深圳", so either spelling finds the city stored
		// under the other.
		String wanted = stripCitySuffix(name);
		for (CityRule rule : cities) {
			// The first city in sorted order that matches wins.
			if (name.equals(rule.getName()) || wanted.equals(stripCitySuffix(rule.getName()))) {
				return rule;
			}
		}
		return null;
	}

	private static String stripCitySuffix(String name) {
		// A lone "市" is kept as is, so the name never becomes empty.
		return name.length() > 1 && name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}
}
