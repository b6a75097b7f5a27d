/*
 * Models one row of a sectioned car list, either a header or a series. The XML builder fills only
 * id, name, pic and the price range. The caller must set type and belongTo afterwards to place the
 * row under its section.
 */
package com.android.cheyooh.Models.car;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * A row of a car list: a section header (type 1, its name the title) or a car series (id, name,
 * picture, price range "min~max" in 10k yuan). belongTo is the list index of its section header.
 */
public class CarBrandModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This defaults to 0, so a row built from XML is never a header unless the caller sets
	 * TYPE_HEADER.
	 */
	private int type;
	private String id;
	private String name;
	private String pic;
	private String price_range;
	/**
	 * Only meaningful after the caller sets it, since the builder leaves it at 0.
	 */
	private int belongTo;

	/** Type of a row that heads a section. */
	public static final int TYPE_HEADER = 1;

	/** Reads a <car> tag: id, name, pic, price_range (or min_price and max_price). */
	public static CarBrandModel buildFromXmlMap(Map<String, String> map) {
		CarBrandModel model = new CarBrandModel();
		// A null map gives a model whose fields are all null.
		if (map == null) {
			return model;
		}
		model.setId(map.get("id"));
		model.setName(map.get("name"));
		model.setPic(map.get("pic"));
		String range = map.get("price_range");
		// Without a price_range, the range is built from the two bounds, with a missing bound
		// written as "0.0": min "8.5" and no max gives "8.5~0.0", and neither gives "0.0~0.0".
		if (TextUtils.isEmpty(range)) {
			String min = map.get("min_price");
			String max = map.get("max_price");
			range = (TextUtils.isEmpty(min) ? "0.0" : min) + "~" + (TextUtils.isEmpty(max) ? "0.0" : max);
		}
		model.setPrice_range(range);
		return model;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPrice_range() {
		return price_range;
	}

	public void setPrice_range(String price_range) {
		this.price_range = price_range;
	}

	public int getBelongTo() {
		return belongTo;
	}

	public void setBelongTo(int belongTo) {
		this.belongTo = belongTo;
	}
}
