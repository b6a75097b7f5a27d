/*
 * Reports the device's registration id for "submsg" by adding it to the base URL. requestName is
 * set before CommonResponse is built from it.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.common.CommonResponse;

/**
 * 上报设备注册id
 */
public class SubmitMessageRequest extends BaseNetEngine {
	private String registrationId;

	public SubmitMessageRequest(String registrationId) {
		requestName = "submsg";
		this.registrationId = registrationId;

		resultData = new CommonResponse(requestName);
		requestMode = 0;
	}

	@Override
	protected String buildUrl(Context context) {
		String urlBase = super.buildUrl(context);
		// A null base URL is passed back as null.
		if (urlBase == null) {
			return urlBase;
		}

		StringBuffer sb = new StringBuffer(urlBase);
		// Whether the base URL already has a query decides which separator goes in before the
		// registration_id parameter.
		if (urlBase.indexOf("?") > 0) {
			sb.append("&");
		} else {
			sb.append("?");
		}
		sb.append("&registration_id=").append(registrationId);

		return sb.toString();
	}

}
