/*
 * Fetches oil product package details under the name "Oil_product_spec", with no parameters of its
 * own, and parses the reply with an oil-package parser.
 */
package com.android.cheyooh.request.oil;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.oilcard.xml.OilPackageParser;

/**
 * 加油商品详情请求
 * 
 */
public class OilProductSpecRequest extends BaseNetEngine {

	private String apiName = "Oil_product_spec";

	public OilProductSpecRequest() {
		super();

		resultData = new OilPackageParser(apiName);
	}

	@Override
	protected String getRequestName() {
		return apiName;
	}

}
