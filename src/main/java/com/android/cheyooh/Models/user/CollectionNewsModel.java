/*
 * Keeps one collected news item read from a news tag. It exposes its id through the
 * IUserCollectModel interface, which getId implements; the other fields are plain accessors.
 */
package com.android.cheyooh.Models.user;

import com.android.cheyooh.interfaces.IUserCollectModel;

import java.io.Serializable;
import java.util.Map;

/**
 * A collected news item: id, title and number of replies.
 */
public class CollectionNewsModel implements Serializable, IUserCollectModel {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	/**
	 * The reply count stays text exactly as received, so nothing checks that it is a number.
	 */
	private String replies;

	/** Reads a <news> tag: id, title, replies. */
	public static CollectionNewsModel buildFromXmlMap(Map<String, String> map) {
		// A null map gives an item with id, title and replies all null.
		CollectionNewsModel model = new CollectionNewsModel();
		if (map == null) {
			return model;
		}
		model.setId(map.get("id"));
		model.setTitle(map.get("title"));
		model.setReplies(map.get("replies"));
		return model;
	}


	@Override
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

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}
}
