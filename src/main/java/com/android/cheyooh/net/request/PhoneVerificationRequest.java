/*
 * Builds a signed phone verification URL. The action serves as both the m parameter and the
 * request name, and defaults to "app_phone_verification". The key is an MD5 over the action, the
 * timestamp, a constant salt and the phone, so all of these must match what the URL carries.
 */
package com.android.cheyooh.net.request;

import android.content.Context;

import com.android.cheyooh.net.response.PhoneVerificationResultData;
import com.android.cheyooh.util.HashUtil;

public class PhoneVerificationRequest extends BaseNetEngine {
	private String phone;
	private String action = "app_phone_verification";

	public PhoneVerificationRequest(String phone) {
		requestMode = 0;
		this.phone = phone;
		this.resultData = new PhoneVerificationResultData(getRequestName());
	}

	public PhoneVerificationRequest(String phone, String action) {
		requestMode = 0;
		this.phone = phone;
		this.action = action;
		this.resultData = new PhoneVerificationResultData(getRequestName());
	}

	@Override
	protected String getRequestName() {
		return action;
	}
	
	@Override
	protected String buildUrl(Context context) {
		String baseUrl = null;
		// Only "Send_phone_verification" goes to the user service host and adds type=2; every
		// other action uses the message service host.
		if ("Send_phone_verification".equals(action)) {
			baseUrl = "http://appinterface.autoapp.example/cs-interface-wzuser/service?m=";
		} else {
			baseUrl = "http://appinterface.autoapp.example/cs-interface-newMessage/service?m=";
		}
		
		StringBuffer url = new StringBuffer(baseUrl);
		url.append(action);

		// Both bases already contain "?m=", so phone is always joined with "&".
		if (baseUrl.indexOf("?") > 0) {
			url.append("&");
		} else {
			url.append("?");
		}
		url.append("phone=").append(phone);

		// The same millisecond value goes into both the URL and the hash, which is why it is read
		// only once.
		long timestamp = System.currentTimeMillis();
		url.append("&timestamp=").append(timestamp);

		StringBuffer buffer = new StringBuffer();
		buffer.append(action).append(timestamp).append("YOUR_SALT").append(phone);
		String key = HashUtil.md5WithCharset(buffer.toString(), "utf-8");
		
		url.append("&key=").append(key);
		
		if ("Send_phone_verification".equals(action)) {
			url.append("&type=").append(2);
		}
		return url.toString();
	}
}
