/*
 * Reports a payment result. The caller supplies the request name, pay order id, result type and
 * activity, and buildPostBody writes them into a form-style body.
 */
package com.android.cheyooh.net.request.order;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.result.BaseResultData;

/**
 * 提交支付结果
 */
public class CybPaymentResultRequest extends BaseNetEngine {

	private String apiName = "cyb_payment_result";

	private String payOrderId;

	private int resultType; // 支付结果

	private String activity;

	public CybPaymentResultRequest(String oRequestName, String oPayOrderId,
			int oResultType, String oActivity) {
		super();

		requestMode = 1;

		// The caller's name replaces the "cyb_payment_result" default, and the result object is
		// built with the same name. A null argument therefore makes getRequestName return null and
		// the body start with m=null.
		apiName = oRequestName;
		payOrderId = oPayOrderId;
		resultType = oResultType;
		activity = oActivity;

		resultData = new BaseResultData(oRequestName);
	}

	@Override
	protected String getRequestName() {
		return apiName;
	}

	@Override
	protected String buildPostBody(Context oContext) {
		StringBuffer tBuffer = new StringBuffer();
		try {
			// The parameters go out in this order: m, pay_order_id, activity, result_type, without
			// encoding. For example, id "P9", activity "a" and type 1 give
			// m=NAME&pay_order_id=P9&activity=a&result_type=1.
			tBuffer.append("m=").append(apiName);
			tBuffer.append("&pay_order_id=").append(payOrderId);
			tBuffer.append("&activity=").append(activity);
			tBuffer.append("&result_type=").append(resultType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tBuffer.toString();
	}

}
