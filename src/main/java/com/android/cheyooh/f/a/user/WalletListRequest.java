/*
 * Fetches the wallet list for "user_wallet_list" using the base URL unchanged, in mode 0. The
 * cache policy is built with false, and WalletBalanceResultData reads the reply.
 */
package com.android.cheyooh.f.a.user;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.cache.CachePolicy;
import com.android.cheyooh.f.b.wallet.WalletBalanceResultData;

/**
 * 钱包列表请求
 */
public class WalletListRequest extends BaseNetEngine {

	private String pageKey = "user_wallet_list";

	public WalletListRequest() {
		requestMode = 0;

		resultData = new WalletBalanceResultData(pageKey);
		dataCache = new CachePolicy(false);

	}

	@Override
	protected String getRequestName() {
		return pageKey;
	}
}
