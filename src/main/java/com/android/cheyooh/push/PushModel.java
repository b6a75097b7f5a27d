/*
 * Holds one push message for display: title, text, content type, extras and read flag. It also
 * carries a row type that lets the message list mix messages with header rows.
 */
package com.android.cheyooh.push;

import java.io.Serializable;

/**
 * A push message. Content type 1 text, 2 web page, 3 information, 4 ad, 5 violations. Row
 * type of the message list: 0 message, 1 section header, 2 violation header, 3 activity header.
 */
public class PushModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String message;
	/**
	 * The content type code decides how the message is meant to be shown; it is 0 until set, which
	 * matches none of the listed codes.
	 */
	private int contentType;
	private PushExtrasModel extras;
	/**
	 * Stays false until setRead(true) is called; nothing in this class changes it.
	 */
	private boolean read;
	/**
	 * The list row type is separate from contentType and defaults to 0, a plain message.
	 */
	private int type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public PushExtrasModel getExtras() {
		return extras;
	}

	public void setExtras(PushExtrasModel extras) {
		this.extras = extras;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
