/*
 * Builds the request that cancels an agency order. The constructor fixes the request name and
 * mode, and buildUrl adds the order id on top of the URL the base class builds.
 */
package com.android.cheyooh.net.request.order;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.result.BaseResultData;

/**
 * 取消代办订单
 */
public class AgencyOrderCancelRequest extends BaseNetEngine {

	private String orderId;

	public AgencyOrderCancelRequest(String oOrderId) {
		super();

		// requestName must be set before resultData is created, because the result object is built
		// with that same name.
		requestName = "agency_order_cancel";
		requestMode = 0;

		resultData = new BaseResultData(requestName);

		orderId = oOrderId;
	}

	@Override
	protected String getRequestName() {
		return requestName;
	}

	@Override
	protected String buildUrl(Context oContext) {
		String url = super.buildUrl(oContext);

		// The id is passed to appendParam together with the base URL, so it is added after
		// whatever parameters the base class already put there.
		url = appendParam(url, "orderId", orderId);

		return url;
	}

}
