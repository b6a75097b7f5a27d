/*
 * Plain data holder for one entry of a grouped city list; CityListParser fills in either the title
 * for a header entry or the cities list for a group entry, and leaves the other null.
 */
package com.android.cheyooh.activity.city;

import java.util.List;

public class CityGroup {
	private String title;
	private List<CityInfo> cities;
	
	private String letter;
	// 0: 标题分组，2: 城市分组
	private int type = 0;
	
	/**
	 * Starts at 0; only setIndex changes it.
	 */
	private int index = 0;
	
	public int getIndex()
	{
		return index;
	}
	
	public void setIndex(int index)
	{
		this.index = index;
	}
	
	public String getLetter() {
		return letter;
	}
	
	public void setLetter(String letter) {
		this.letter = letter;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public CityGroup()
	{
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<CityInfo> getCities() {
		return cities;
	}

	public void setCities(List<CityInfo> cities) {
		this.cities = cities;
	}
}
