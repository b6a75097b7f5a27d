/*
 * Plain holder for one filter condition: an int id, a label and an int flag, all of them readable
 * and writable.
 */
package com.android.cheyooh.Models.car;

import java.io.Serializable;

/**
 * One condition of the car auto-select filters (price range, body, country): id, label, flag.
 */
public class CarAutoSelectConditionModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private int flag;

	/**
	 * The no-arg form leaves id and flag at 0 and name null until the setters fill them.
	 */
	public CarAutoSelectConditionModel() {
	}

	public CarAutoSelectConditionModel(int id, String name, int flag) {
		this.id = id;
		this.name = name;
		this.flag = flag;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
