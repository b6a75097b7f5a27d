/*
 * Holds one recharge store read from a store tag's attributes, together with the face values that
 * belong to it. paresXML fills id, name and type. Each value added through addOilCardRechargeValue
 * then gets a back reference to this store, so a chosen value can lead back to its store.
 */
package com.android.cheyooh.Models.oilcard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * A recharge store of one oil company (type "cnpc" or "sinopec") with its face values.
 */
public class OilCardRechargeStoreModels implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String type;

	/**
	 * Final and created up front, so getValues never returns null; the list starts empty.
	 */
	private final ArrayList<OilCardRechargeValueModels> values =
			new ArrayList<OilCardRechargeValueModels>();

	/** Reads a <store> tag: id, name, type. */
	public static OilCardRechargeStoreModels paresXML(Map<String, String> map) {
		// A null map still yields a store, with id, name and type all null; a missing attribute
		// likewise leaves its own field null.
		OilCardRechargeStoreModels store = new OilCardRechargeStoreModels();
		if (map != null) {
			store.setId(map.get("id"));
			store.setName(map.get("name"));
			store.setType(map.get("type"));
		}
		return store;
	}

	/** Adds a face value of this store; the value is linked back to the store. */
	public void addOilCardRechargeValue(OilCardRechargeValueModels value) {
		if (value == null) {
			return;
		}
		// The back reference is set before the add. Values put straight into the list from
		// getValues skip this step and keep no store.
		value.setStore(this);
		values.add(value);
	}

	/**
	 * Returns the live list rather than a copy, so changes made by the caller show up in this
	 * store.
	 */
	public ArrayList<OilCardRechargeValueModels> getValues() {
		return values;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
