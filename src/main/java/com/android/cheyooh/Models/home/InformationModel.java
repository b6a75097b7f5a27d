/*
 * Plain holder for one information-list entry. Its int type decides how the entry is treated, and
 * the text fields are stored as received.
 */
package com.android.cheyooh.Models.home;

import java.io.Serializable;

/**
 * An entry of the information list: type 1 or 4 is news (4 with a big picture), other types
 * are advertisements; date "yyyy-MM-dd HH:mm".
 */
public class InformationModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0, which is neither 1 nor 4, until it is set.
	 */
	private int type;
	private String id;
	private String title;
	private String pic;
	private String date;
	/**
	 * The comment count is kept as text, not as a number.
	 */
	private String comments;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}
