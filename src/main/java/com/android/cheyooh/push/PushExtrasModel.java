/*
 * Holds the extras of a push message, keeping every value, even times and ids, as a string exactly
 * as received. A PushModel holds one of these as its extras.
 */
package com.android.cheyooh.push;

import java.io.Serializable;

/**
 * The extras of a JPush message (read by Gson): message id and time, url, content id and the
 * violations as a JSON array.
 */
public class PushExtrasModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String msg_id;
	private String msg_time;
	private String url;
	private String content_id;
	/**
	 * The violations stay a raw JSON array string here, and this class does not parse them. PushWZ
	 * describes one entry of such a list.
	 */
	private String wz;

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getMsg_time() {
		return msg_time;
	}

	public void setMsg_time(String msg_time) {
		this.msg_time = msg_time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent_id() {
		return content_id;
	}

	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}

	public String getWz() {
		return wz;
	}

	public void setWz(String wz) {
		this.wz = wz;
	}
}
