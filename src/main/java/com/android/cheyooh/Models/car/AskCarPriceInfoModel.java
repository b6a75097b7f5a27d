/*
 * Carries one price question from the page that raises it to the ask-price page. All nine values
 * are set once in the constructor and only read after that. There is no setter, so a changed
 * question needs a new instance.
 */
package com.android.cheyooh.Models.car;

import java.io.Serializable;

/**
 * What a price question about a car model carries to the ask-price page.
 */
public class AskCarPriceInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String carId;
	private String styleId;
	private String city;
	private String seriesName;
	private String styleName;
	private String picUrl;
	private String price;
	/**
	 * Source is the only int here; price is kept as text exactly as it was passed in.
	 */
	private int source;
	private String pageEnter;

	/**
	 * Arguments are stored as given, with no checks, so nulls pass straight through to the
	 * getters.
	 */
	public AskCarPriceInfoModel(String carId, String styleId, String city, String seriesName,
			String styleName, String picUrl, String price, int source, String pageEnter) {
		this.carId = carId;
		this.styleId = styleId;
		this.city = city;
		this.seriesName = seriesName;
		this.styleName = styleName;
		this.picUrl = picUrl;
		this.price = price;
		this.source = source;
		this.pageEnter = pageEnter;
	}

	public String getCarId() {
		return carId;
	}

	public String getStyleId() {
		return styleId;
	}

	public String getCity() {
		return city;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public String getStyleName() {
		return styleName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getPrice() {
		return price;
	}

	public int getSource() {
		return source;
	}

	public String getPageEnter() {
		return pageEnter;
	}
}
