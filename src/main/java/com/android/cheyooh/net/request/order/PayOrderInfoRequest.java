/*
 * Requests payment information for an order. The first constructor takes an optional request name,
 * an order id, a pay type and a wallet amount. The second takes a card number and a serial number
 * and keeps the default name. buildPostBody puts whichever fields are set into one form-style
 * body.
 */
package com.android.cheyooh.net.request.order;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.cache.CachePolicy;
import com.android.cheyooh.f.b.xmlresult.PayConfirmResultData;

/**
 * 支付订单信息
 */
public class PayOrderInfoRequest extends BaseNetEngine {

	private String apiName = "pay_order_info";

	private String orderId;

	private int payType;

	private double amount;

	private String cardNo;

	private String serialNo;

	/**
	 * An empty or null request name keeps the default "pay_order_info". The amount (the wallet
	 * part) is sent when above 0.
	 */
	public PayOrderInfoRequest(String oRequestName, String oOrderId,
			int oPayType, double oAmount) {
		super();
		if (!TextUtils.isEmpty(oRequestName)) {
			apiName = oRequestName;
		}
		requestMode = 1;

		orderId = oOrderId;
		payType = oPayType;
		amount = oAmount;

		resultData = new PayConfirmResultData(apiName);
		dataCache = new CachePolicy(false);
	}

	/**
	 * This constructor keeps the default "pay_order_info" name, and amount stays 0.0, so the
	 * amount is never sent for requests built this way.
	 */
	public PayOrderInfoRequest(String oOrderId, String oCardNo, int oPayType,
			String oSerialNo) {
		super();

		requestMode = 1;

		cardNo = oCardNo;
		orderId = oOrderId;
		payType = oPayType;
		serialNo = oSerialNo;

		resultData = new PayConfirmResultData(apiName);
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
			// The order id takes precedence, and serial_no is used only when the order id is null
			// or empty. If both are missing, the body starts with serial_no=null. Unlike the cyb
			// requests, no m= parameter is written.
			if (!TextUtils.isEmpty(orderId)) {
				tBuffer.append("order_id=").append(orderId);
			} else {
				tBuffer.append("serial_no=").append(serialNo);
			}

			tBuffer.append("&pay_type=").append(payType);
			// Worked example: order "A1", type 2 and amount 10.5 give
			// order_id=A1&pay_type=2&amount=10.5. An amount of 0 or less leaves the parameter out,
			// and card_no is added only when it is non-empty.
			if (amount > 0) {
				tBuffer.append("&amount=").append(amount);
			}

			if (!TextUtils.isEmpty(cardNo)) {
				tBuffer.append("&card_no=").append(cardNo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return tBuffer.toString();
	}

}
