/*
 * Requests one page of mall orders of a given type. It adds type and pageIndex to the
 * "mall_order_list" base URL, and MallOrderListParser reads the reply.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.f.b.wallet.MallOrderListParser;

/**
 * 商城订单列表请求
 */
public class MallOrderListRequest extends BaseNetEngine {

	private String type;
	private int pageIndex;

	public MallOrderListRequest(String type, int pageIndex) {
		resultData = new MallOrderListParser("mall_order_list");

		this.type = type;
		this.pageIndex = pageIndex;
	}

	@Override
	protected String getRequestName() {
		return "mall_order_list";
	}

	@Override
	protected String buildUrl(Context context) {
		String url = super.buildUrl(context);

		// Both values go in unencoded. For example, type "2" and page 3 give a URL ending
		// "&type=2&pageIndex=3".
		url += "&type=" + type;

		url += "&pageIndex=" + pageIndex;

		return url;
	}

}
