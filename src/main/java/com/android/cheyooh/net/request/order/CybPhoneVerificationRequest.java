/*
 * Sends a phone number to be verified under the name "cyb_phone_verification". The reply is parsed
 * by a phone-verification result object, and the request carries its own CachePolicy built with
 * false.
 */
package com.android.cheyooh.net.request.order;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.cache.CachePolicy;
import com.android.cheyooh.f.b.xmlresult.PhoneVerifyResultData;

/**
 * 提交手机号验证
 */
public class CybPhoneVerificationRequest extends BaseNetEngine {

	private String apiName = "cyb_phone_verification";

	private String phone;

	public CybPhoneVerificationRequest(String oPhone) {
		super();

		requestMode = 1;
		phone = oPhone;

		resultData = new PhoneVerifyResultData(apiName);
		dataCache = new CachePolicy(false);
	}

	@Override
	protected String getRequestName() {
		return apiName;
	}

	@Override
	protected String buildPostBody(Context oContext) {
		StringBuffer tBuffer = new StringBuffer();
		try {
			// The phone is appended unencoded, so "138" gives m=cyb_phone_verification&phone=138,
			// and a null phone gives phone=null.
			tBuffer.append("m=").append(apiName);
			tBuffer.append("&phone=").append(phone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tBuffer.toString();
	}

}
