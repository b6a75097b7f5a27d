/*
 * Maps one thread tag into five string fields through buildFromXmlMap. It is laid out like
 * ReplyModel but takes its count from threads_num. All values stay as the server sent them.
 */
package com.android.cheyooh.Models.user;

import java.io.Serializable;
import java.util.Map;

/**
 * A thread the user commented on: id, title, author, number of comments and the comment id.
 */
public class ThreadModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String authorAlias;
	private String threadsNum;
	private String commentId;

	/** Reads a <thread> tag: id, title, author_alias, threads_num, comment_id. */
	public static ThreadModel buildFromXmlMap(Map<String, String> map) {
		// A null map gives a model with all five fields null.
		ThreadModel model = new ThreadModel();
		if (map == null) {
			return model;
		}
		model.setId(map.get("id"));
		model.setTitle(map.get("title"));
		model.setAuthorAlias(map.get("author_alias"));
		// The count comes from threads_num, not from comments_num as in ReplyModel, so the two
		// models are not filled from the same attribute names.
		model.setThreadsNum(map.get("threads_num"));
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

	public String getThreadsNum() {
		return threadsNum;
	}

	public void setThreadsNum(String threadsNum) {
		this.threadsNum = threadsNum;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
}
