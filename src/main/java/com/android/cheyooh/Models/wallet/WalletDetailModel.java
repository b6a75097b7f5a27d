/*
 * Serializable bean for one history entry, filled by the static factory from a map of tag names to
 * text. Every field is a String kept exactly as read, so money and time are not parsed or checked
 * here.
 */
package com.android.cheyooh.Models.wallet;

import java.io.Serializable;
import java.util.Map;

/**
 * One entry of the wallet history: id, title, amount of money, time and kind.
 */
public class WalletDetailModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String money;
	private String time;
	private String type;

	/** Reads an <item> tag: id, title, money, time, type. */
	public static WalletDetailModel buildWXOrderFromXmlMap(Map<String, String> map) {
		WalletDetailModel model = new WalletDetailModel();
		// A null map gives back an empty model with all fields null, never null itself, so callers
		// can use the result without a null check.
		if (map == null) {
			return model;
		}
		// A key missing from the map leaves its field null, because Map.get returns null for
		// absent keys.
		model.setId(map.get("id"));
		model.setTitle(map.get("title"));
		model.setMoney(map.get("money"));
		model.setTime(map.get("time"));
		model.setType(map.get("type"));
		return model;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
