/*
 * Maps one reply tag into five string fields through buildFromXmlMap and exposes them through
 * accessors. No attribute is converted, so the comment count stays text.
 */
package com.android.cheyooh.Models.user;

import java.io.Serializable;
import java.util.Map;

/**
 * A reply of the user: the thread (id, title, author) and the comment, with the number of
 * comments of the thread.
 */
public class ReplyModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String authorAlias;
	/**
	 * Filled from the comments_num attribute. Because the spellings differ, search for both when
	 * renaming.
	 */
	private String commensNum;
	private String commentId;

	/** Reads a <reply> tag: id, title, author_alias, comments_num, comment_id. */
	public static ReplyModel buildFromXmlMap(Map<String, String> map) {
		// A null map returns a model with all fields null; a missing attribute leaves only its own
		// field null.
		ReplyModel model = new ReplyModel();
		if (map == null) {
			return model;
		}
		model.setId(map.get("id"));
		model.setTitle(map.get("title"));
		model.setAuthorAlias(map.get("author_alias"));
		model.setCommensNum(map.get("comments_num"));
		model.setCommentId(map.get("comment_id"));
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

	public String getAuthorAlias() {
		return authorAlias;
	}

	public void setAuthorAlias(String authorAlias) {
		this.authorAlias = authorAlias;
	}

	public String getCommensNum() {
		return commensNum;
	}

	public void setCommensNum(String commensNum) {
		this.commensNum = commensNum;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
}
