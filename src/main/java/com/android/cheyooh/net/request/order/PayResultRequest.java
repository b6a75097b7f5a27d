/*
 * Submits a payment result. The pay order id and result type go into a two-field form body, and
 * the reply is parsed by a plain base result object. One constructor uses the default "pay_result"
 * name, and the other takes a caller-chosen name.
 */
package com.android.cheyooh.net.request.order;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.result.BaseResultData;

/**
 * 提交支付结果
 */
public class PayResultRequest extends BaseNetEngine {

	private String apiName = "pay_result";

	private String payOrderId;

	private int resultType;

	public PayResultRequest(String oPayOrderId, int oResultType) {
		super();

		requestMode = 1;

		payOrderId = oPayOrderId;
		resultType = oResultType;

		resultData = new BaseResultData(apiName);
	}

	/**
	 * The caller's name replaces "pay_result" for both the request and its result object, and a
	 * null name is kept as null.
	 */
	public PayResultRequest(String oRequestName, String oPayOrderId,
			int oResultType) {
		super();

		requestMode = 1;
		apiName = oRequestName;
		payOrderId = oPayOrderId;
		resultType = oResultType;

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
			// The keys here are camelCase and there is no m= prefix. For example, id "P1" and type
			// 0 give payOrderId=P1&resultType=0.
			tBuffer.append("payOrderId=").append(payOrderId);
			tBuffer.append("&resultType=").append(resultType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tBuffer.toString();
	}

}
