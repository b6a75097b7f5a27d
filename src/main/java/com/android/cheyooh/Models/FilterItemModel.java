/*
 * Holds one filter choice with its match count. arrayToFilterList builds a list from plain strings
 * for filters whose ids are just their positions.
 */
package com.android.cheyooh.Models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of a filter list: id, name and the number of items it matches.
 */
public class FilterItemModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private int num;

	/** One item per string: the string is its name and its position ("0", "1", ...) its id. */
	public static ArrayList<FilterItemModel> arrayToFilterList(String[] array) {
		ArrayList<FilterItemModel> list = new ArrayList<FilterItemModel>();
		// A null array gives an empty list rather than null.
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length; i++) {
			FilterItemModel item = new FilterItemModel();
			// Example: {"全部","手动"} gives ids "0" and "1"; num stays 0 because nothing sets it
			// here.
			item.setId(String.valueOf(i));
			item.setName(array[i]);
			list.add(item);
		}
		return list;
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

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
