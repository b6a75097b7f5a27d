/*
 * Fetches one page of the recharge and payment records. The page index goes into the URL, and the
 * parser is given the Context passed to the constructor.
 */
package com.android.cheyooh.request.oil;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.oilcard.xml.OilRecordParser;

/**
 * 充值缴费记录请求
 * 
 */
public class OilCardRecordRequest extends BaseNetEngine {

	private String apiName = "oilcard_record";

	/**
	 * The field starts at 1, but the constructor always overwrites it, so the caller's value is
	 * the one sent.
	 */
	private int pageIndex = 1;

	public OilCardRecordRequest(Context oContext, int oPageIndex) {
		super();

		requestMode = 0;

		pageIndex = oPageIndex;

		resultData = new OilRecordParser(apiName, oContext);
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

		// The index is added as given, with no range check. For example, page 3 adds
		// "&pageIndex=3".
		url += "&pageIndex=" + pageIndex;

		return url;
	}

}
