/*
 * Asks for the mall account wallet balance. The request takes no parameters beyond what the base
 * class adds, and its reply is parsed into a balance result object with a CachePolicy built with
 * false.
 */
package com.android.cheyooh.net.request.order;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.cache.CachePolicy;
import com.android.cheyooh.f.b.xmlresult.BalanceResultData;

/**
 * 商城专用 账户余额详情
 */
public class MallAcWalletRequest extends BaseNetEngine {

	private String apiName = "mall_ac_wallet";

	public MallAcWalletRequest() {
		super();

		requestMode = 0;

		resultData = new BalanceResultData(apiName);
		dataCache = new CachePolicy(false);
	}

	@Override
	protected String getRequestName() {
		return apiName;
	}
}
