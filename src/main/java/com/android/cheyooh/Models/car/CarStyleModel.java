/*
 * Holds one car model of a series as read from one XML map. It has plain accessors for its id,
 * name, price text and applyType.
 */
package com.android.cheyooh.Models.car;

import java.io.Serializable;
import java.util.Map;

/**
 * One model (style) of a car series: id, name, guide price and how its price is asked
 * (applyType "1" or "2", else plain).
 */
public class CarStyleModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * The price is kept as the text of the tag, unparsed.
	 */
	private String price;
	private String applyType;

	/** Reads a <car> tag of car_details: id, name, price, applyType. */
	public static CarStyleModel buildFromXmlMap(Map<String, String> map) {
		CarStyleModel model = new CarStyleModel();
		// With a null map every field stays null, applyType included.
		if (map != null) {
			model.setId(map.get("id"));
			model.setName(map.get("name"));
			model.setPrice(map.get("price"));
			String applyType = map.get("applyType");
			// A missing applyType becomes "", so comparisons against "1" or "2" fail instead of
			// meeting null, unless the map itself was null.
			model.setApplyType(applyType == null ? "" : applyType);
		}
		return model;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getApplyType() {
		return applyType;
	}

	public void setApplyType(String applyType) {
		this.applyType = applyType;
	}
}
