/*
 * Holds the three urls of one captcha step, read from one XML map and exposed through plain
 * accessors.
 */
package com.android.cheyooh.Models.license;

import java.io.Serializable;
import java.util.Map;

/**
 * A captcha the licence query needs: its picture, where the answer goes and where the result
 * is reported.
 */
public class DriverLicenseCaptchaModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the address of the captcha image itself, separate from url, the address the answer
	 * goes to.
	 */
	private String picUrl;
	private String url;
	private String notifyUrl;

	/** Reads a <captcha> tag: picUrl, url, notifyUrl. */
	public static DriverLicenseCaptchaModel buildFromXmlMap(Map<String, String> map) {
		DriverLicenseCaptchaModel model = new DriverLicenseCaptchaModel();
		// A null map gives a model whose three urls are all null.
		if (map == null) {
			return model;
		}
		model.setPicUrl(map.get("picUrl"));
		model.setUrl(map.get("url"));
		model.setNotifyUrl(map.get("notifyUrl"));
		return model;
	}


	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
}
