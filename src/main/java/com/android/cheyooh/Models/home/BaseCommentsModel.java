/*
 * Plain holder for the fields that a comment and a reply have in common. Every field is set and
 * read through its own accessor, with no checks.
 */
package com.android.cheyooh.Models.home;

import java.io.Serializable;

/**
 * What a comment and a reply to it share: author name and icon, id, text, time, likes.
 */
public class BaseCommentsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String commentId;
	private String icon;
	private String content;
	private String time;
	/**
	 * The count is text and separate from like, so toggling like leaves likeNum unchanged; the
	 * caller must keep the two in step.
	 */
	private String likeNum;
	/**
	 * Defaults to false, and every string field defaults to null.
	 */
	private boolean like;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(String likeNum) {
		this.likeNum = likeNum;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}
}
