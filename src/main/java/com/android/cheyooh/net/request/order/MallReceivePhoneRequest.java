/*
 * Fetches the phone number used to receive mall codes. No parameters are added here, and the reply
 * is parsed into a phone result object with a CachePolicy built with false.
 */
package com.android.cheyooh.net.request.order;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.cache.CachePolicy;
import com.android.cheyooh.f.b.xmlresult.PhoneResultData;

/**
 * 获取商城接收手机号
 */
public class MallReceivePhoneRequest extends BaseNetEngine {

	private String apiName = "mall_receive_phone";

	public MallReceivePhoneRequest() {
		super();

		requestMode = 0;

		resultData = new PhoneResultData(apiName);
		dataCache = new CachePolicy(false);
	}

	@Override
	protected String getRequestName() {
		return apiName;
	}


}
