/*
 * Fetches the account status list for one order number under the name "Account_status_list". The
 * number is added to the base URL, and the reply is parsed by an account-status parser.
 */
package com.android.cheyooh.request.oil;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.oilcard.xml.AccountStatusParser;

public class AccountStatusListRequest extends BaseNetEngine {

	private String apiName = "Account_status_list";

	private String orderNo;

	public AccountStatusListRequest(String oOrderNo) {
		super();

		orderNo = oOrderNo;

		resultData = new AccountStatusParser(apiName);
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

		// The "&" is added without checking for "?", so this depends on the base URL already
		// carrying a query. The number is not encoded, and a null number becomes order_no=null.
		url += "&order_no=" + orderNo;

		return url;
	}

}
