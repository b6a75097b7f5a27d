/*
 * Holds the phone number and captcha of a code tag, filled once by buildFromXmlMap and then read
 * through the getters.
 */
package com.android.cheyooh.Models.pay;

import java.io.Serializable;
import java.util.Map;

/**
 * An SMS code sent to a phone: the phone number and the code.
 */
public class PhoneVerifyCode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String phone;
	private String captcha;

	/** Reads a <code> tag: phone, captcha. */
	public static PhoneVerifyCode buildFromXmlMap(Map<String, String> map) {
		// A null map gives an object with both fields null; a missing attribute does the same for
		// its own field.
		PhoneVerifyCode model = new PhoneVerifyCode();
		if (map == null) {
			return model;
		}
		model.setPhone(map.get("phone"));
		model.setCaptcha(map.get("captcha"));
		return model;
	}


	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}
}
