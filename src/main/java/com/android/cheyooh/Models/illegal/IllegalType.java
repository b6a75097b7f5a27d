/*
 * Plain holder for one violation kind's name and its count at a place.
 */
package com.android.cheyooh.Models.illegal;

import java.io.Serializable;

/**
 * One kind of violation at a place and how often it happened there.
 */
public class IllegalType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Defaults to 0, which is also the value the point parser gives when a count is missing.
	 */
	private int count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
