/*
 * Binds a phone number to a mall discount code. The constructor stores the phone, and buildUrl
 * adds it to the URL the base class builds, but only when the phone is non-empty.
 */
package com.android.cheyooh.net.request.order;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.result.BaseResultData;

/**
 * 手机绑定商城优惠码
 */
public class MallBindingReceivePhoneRequest extends BaseNetEngine {

	private String apiName = "mall_binding_receive_phone";

	private String phone;

	public MallBindingReceivePhoneRequest(String oPhone) {
		super();

		phone = oPhone;
		requestMode = 0;

		resultData = new BaseResultData(apiName);
	}

	@Override
	protected String getRequestName() {
		return apiName;
	}

	@Override
	protected String buildUrl(Context oContext) {
		String url = super.buildUrl(oContext);

		// A null base URL is passed straight back, and no phone is added.
		if (null == url) {
			return null;
		}
		
		if (!TextUtils.isEmpty(phone)) {
			if (url.indexOf("?") > 0) {
				url += "&phone=" + phone;
			} else {
				url += "?phone=" + phone;
			}
		}

		return url;
	}
}
