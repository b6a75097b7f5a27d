/*
 * Describes the ad request for the payment-result page, named "ad_pay_result_ads", whose reply is
 * parsed into an ad-list result object.
 */
package com.android.cheyooh.net.request.order;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.f.b.xmlresult.AdListResultData;

/**
 * 支付结果页广告
 *
 */
public class AdPayResultAdsRequest extends BaseNetEngine {
	public AdPayResultAdsRequest() {
		super();

		requestMode = 0;

		resultData = new AdListResultData(getRequestName());
	}

	@Override
	protected String getRequestName() {
		return "ad_pay_result_ads";
	}
}
