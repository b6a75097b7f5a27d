/*
 * Lists the three collection kinds, each bound to a fixed lowercase string that getValue returns.
 */
package com.android.cheyooh.Models.user;

/**
 * Kinds of collections; the value is the tab tag and the type sent to the server.
 */
public enum CollectEnum {
	COLLECTION_PRODUCT("product"),
	COLLECTION_STORE("store"),
	COLLECTION_NEWS("news");

	private final String value;

	CollectEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
