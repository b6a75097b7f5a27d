/*
 * Holds one day's forecast as strings exactly as received, so the date, temperatures and wind
 * level carry whatever format the source used. Nothing here parses or checks them. The class is
 * serializable so a day can be passed between screens.
 */
package com.android.cheyooh.Models;

import java.io.Serializable;

/**
 * Weather of one day for the weather/oil page: date "yyyy-MM-dd", icon url, weather text,
 * temperatures, wind and a description.
 */
public class WeatherDay implements Serializable {

	/**
	 * Fixed so the serialized form does not depend on a compiler-computed id.
	 */
	private static final long serialVersionUID = 1L;

	private String date;
	private String icon;
	private String weather;
	/**
	 * Strings, not numbers, so any comparison or arithmetic needs parsing by the caller.
	 */
	private String highTemp;
	private String lowTemp;
	private String wind;
	private String windLevel;
	private String description;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getHighTemp() {
		return highTemp;
	}

	public void setHighTemp(String highTemp) {
		this.highTemp = highTemp;
	}

	public String getLowTemp() {
		return lowTemp;
	}

	public void setLowTemp(String lowTemp) {
		this.lowTemp = lowTemp;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getWindLevel() {
		return windLevel;
	}

	public void setWindLevel(String windLevel) {
		this.windLevel = windLevel;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
