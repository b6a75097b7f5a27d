/*
 * Gathers a car series' header fields, an optional page ad and its models grouped by model year.
 * The builder reads the header from one XML map, and the models are then added one by one with
 * addCarStyle. The year map keeps the order in which years first appear. getYears and
 * getCarListData read it back for display.
 */
package com.android.cheyooh.Models.car;

import com.android.cheyooh.Models.ad.AdvertisementModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A car series with its models grouped by model year (years in the order they came).
 */
public class CarDetailModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String picUrl;
	private String category;
	private String level;
	private String emission;
	private String picCount;
	/**
	 * Null until one of the two setAdModel overloads sets it.
	 */
	private AdModel adModel;

	/** The advertisement of a car page: a link and its name. */
	public static class AdModel implements Serializable {

		private static final long serialVersionUID = 1L;

		private String url;
		private String name;

		public AdModel(String url, String name) {
			this.url = url;
			this.name = name;
		}

		public String getUrl() {
			return url;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * A LinkedHashMap keeps years in the order they were first added, and adding to a year that
	 * already exists does not move it.
	 */
	private final LinkedHashMap<String, ArrayList<CarStyleModel>> stylesByYear =
			new LinkedHashMap<String, ArrayList<CarStyleModel>>();

	/** Reads a <series> tag: name, pic, category, level, emission, pic_count. */
	public static CarDetailModel buildFromXmlMap(Map<String, String> map) {
		CarDetailModel model = new CarDetailModel();
		// With a null map every field stays null, including picCount.
		if (map != null) {
			model.setName(map.get("name"));
			model.setPicUrl(map.get("pic"));
			model.setCategory(map.get("category"));
			model.setLevel(map.get("level"));
			model.setEmission(map.get("emission"));
			String count = map.get("pic_count");
			// A missing pic_count becomes "0", while the other missing tags stay null.
			model.setPicCount(count == null ? "0" : count);
		}
		return model;
	}

	/** Adds a model under its year; a null year counts as "". */
	public void addCarStyle(String year, CarStyleModel style) {
		// Null and "" share one key, so getCarListData(null) returns the same list as
		// getCarListData(""). After adding "2016" a, "2015" b, "2016" c, the years are
		// ["2016","2015"] and "2016" holds [a, c].
		String key = year == null ? "" : year;
		ArrayList<CarStyleModel> list = stylesByYear.get(key);
		if (list == null) {
			list = new ArrayList<CarStyleModel>();
			stylesByYear.put(key, list);
		}
		list.add(style);
	}

	/** The model years, in the order they came. */
	public ArrayList<String> getYears() {
		// A copy of the keys is returned, so editing the returned list leaves the map unchanged.
		return new ArrayList<String>(stylesByYear.keySet());
	}

	/** The models of a year; an empty list for an unknown year. */
	public ArrayList<CarStyleModel> getCarListData(String year) {
		ArrayList<CarStyleModel> list = stylesByYear.get(year == null ? "" : year);
		// A known year returns the stored list itself, so edits show up in the model. For an
		// unknown year a fresh list that is never stored is returned, so anything added to it is
		// lost.
		return list == null ? new ArrayList<CarStyleModel>() : list;
	}

	/** Keeps the link and title of an advertisement as the page's ad. */
	public void setAdModel(AdvertisementModel ad) {
		// Only the link and title are kept, and a null ad clears the field. A literal null
		// argument needs a cast to choose between the two setAdModel overloads.
		this.adModel = ad == null ? null : new AdModel(ad.getLinkUrl(), ad.getTitle());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getEmission() {
		return emission;
	}

	public void setEmission(String emission) {
		this.emission = emission;
	}

	public String getPicCount() {
		return picCount;
	}

	public void setPicCount(String picCount) {
		this.picCount = picCount;
	}

	public AdModel getAdModel() {
		return adModel;
	}

	public void setAdModel(AdModel adModel) {
		this.adModel = adModel;
	}
}
