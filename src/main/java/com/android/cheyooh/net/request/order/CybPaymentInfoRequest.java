/*
 * Fetches payment details for the pay page. The constructor stores the order id, pay type and
 * activity and picks a pay-confirm result parser. buildPostBody then turns these values into a
 * form-style body that starts with the method name.
 */
package com.android.cheyooh.net.request.order;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.f.b.xmlresult.PayConfirmResultData;

/**
 * 支付页面支付信息
 */
public class CybPaymentInfoRequest extends BaseNetEngine {

	private String apiName = "cyb_payment_info";

	private String orderId;

	private int payType;

	private String activity;

	public CybPaymentInfoRequest(String oOrderId, int oPayType,
			String oActivity) {
		super();

		requestMode = 1;
		orderId = oOrderId;
		payType = oPayType;
		activity = oActivity;

		resultData = new PayConfirmResultData(apiName);
	}

	@Override
	protected String getRequestName() {
		return apiName;
	}

	@Override
	protected String buildPostBody(Context oContext) {
		StringBuffer tBuffer = new StringBuffer();
		try {
			// None of the values are URL-encoded, and a null string is appended as the text
			// "null". For example, order "A1", pay type 2 and activity "x" give
			// m=cyb_payment_info&order_id=A1&pay_type=2&activity=x.
			tBuffer.append("m=").append(apiName);
			tBuffer.append("&order_id=").append(orderId);
			tBuffer.append("&pay_type=").append(payType);
			tBuffer.append("&activity=").append(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tBuffer.toString();
	}

}
