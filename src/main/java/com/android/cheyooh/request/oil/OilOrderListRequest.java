/*
 * Fetches oil product orders filtered by order type and phone. Both values are added to the URL
 * the base class builds, and the reply is parsed by an oil-order list parser.
 */
package com.android.cheyooh.request.oil;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.oilcard.xml.OilOrderListParser;

/**
 * 加油商品订单信息请求
 * 
 */
public class OilOrderListRequest extends BaseNetEngine {
	private String apiName = "Oil_order_list";

	private String orderType;

	private String phone;

	public OilOrderListRequest(String oOrderType, String oPhone) {
		super();

		orderType = oOrderType;
		phone = oPhone;

		resultData = new OilOrderListParser(apiName);
	}

	@Override
	protected String getRequestName() {
		return apiName;
	}

	@Override
	protected String buildUrl(Context oContext) {
		String url = super.buildUrl(oContext);

		if (null == url) {
			return null;
		}

		// Both values are added unencoded after "&", so a null type or phone is sent as the text
		// "null". A null base URL skips this and returns null.
		url += "&order_type=" + orderType;
		url += "&phone=" + phone;

		return url;
	}

}
