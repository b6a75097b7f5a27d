/*
 * Holds the fields an H5 page action passes over. Only getters exist, so the values come from
 * deserialization. A given action uses only some of the fields, and the rest stay null.
 */
package com.android.cheyooh.Models.mall;

import java.io.Serializable;

/**
 * The JSON an H5 mall page passes with an action (map: store name and position; images:
 * id and type), read by Gson.
 */
public class MallH5ActionModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String store_name;
	/**
	 * The position is kept as text, not parsed.
	 */
	private String lat;
	private String lng;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
