/*
 * Requests one page of wallet use records for "user_wallet_useList_v5" by adding pageIndex to the
 * base URL. WalletUseListResultData, created with the context, reads the reply.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.f.b.wallet.WalletUseListResultData;

/**
 * 钱包使用列表请求
 */
public class WalletUseListRequest extends BaseNetEngine {

	private String pageKey = "user_wallet_useList_v5";
	private int pageIndex;

	public WalletUseListRequest(Context context, int pageIndex) {
		this.pageIndex = pageIndex;

		requestMode = 0;

		resultData = new WalletUseListResultData(context, pageKey);
	}

	@Override
	protected String getRequestName() {
		return pageKey;
	}

	@Override
	protected String buildUrl(Context context) {
		String url = super.buildUrl(context);
		// For example, page 4 gives a URL ending "&pageIndex=4".
		url += "&pageIndex=" + pageIndex;

		return url;
	}

}
