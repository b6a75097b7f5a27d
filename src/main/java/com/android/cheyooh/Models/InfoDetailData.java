/*
 * Carries what a share action needs, filled either from the parsed detail tag through
 * buildFromXmlMap or through the setters, and passed between screens by serialization.
 */
package com.android.cheyooh.Models;

import java.io.Serializable;
import java.util.Map;

/**
 * What is shared of an information page or an H5 page: title, text, url, image url or local image.
 */
public class InfoDetailData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String sharedetail;
	private String shareurl;
	private String shareimage;
	/**
	 * Never read from the map; only setShareImagePath fills it, for an image kept on the device.
	 */
	private String shareImagePath;

	/** Reads the <detail> tag of information_detail (title, sharedetail, shareurl, shareimage). */
	public static InfoDetailData buildFromXmlMap(Map<String, String> map) {
		InfoDetailData data = new InfoDetailData();
		// A null map yields an object with every field null, and a missing key leaves just that
		// field null.
		if (map != null) {
			data.setTitle(map.get("title"));
			data.setSharedetail(map.get("sharedetail"));
			data.setShareurl(map.get("shareurl"));
			data.setShareimage(map.get("shareimage"));
		}
		return data;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSharedetail() {
		return sharedetail;
	}

	public void setSharedetail(String sharedetail) {
		this.sharedetail = sharedetail;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getShareimage() {
		return shareimage;
	}

	public void setShareimage(String shareimage) {
		this.shareimage = shareimage;
	}

	public String getShareImagePath() {
		return shareImagePath;
	}

	public void setShareImagePath(String shareImagePath) {
		this.shareImagePath = shareImagePath;
	}
}
