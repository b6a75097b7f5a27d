/*
 * Holds one area name and its items, each item already split into a String array.
 */
package com.android.cheyooh.Models.violate;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One area of the assets file "area": its name and its items, each item split at "#".
 */
public class AreaData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String area;
	/**
	 * Null until setList is called; there is no default list.
	 */
	private ArrayList<String[]> list;

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public ArrayList<String[]> getList() {
		return list;
	}

	public void setList(ArrayList<String[]> list) {
		this.list = list;
	}
}
