/*
 * Fetches the user's oil card list under the name "Oil_card_list", with no parameters of its own,
 * and parses the reply with an oil-card list parser.
 */
package com.android.cheyooh.request.oil;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.oilcard.xml.OilCardListParser;

/**
 * 加油卡列表请求
 * 
 */
public class OilCardListRequest extends BaseNetEngine {

	private String apiName = "Oil_card_list";

	public OilCardListRequest() {
		super();

		resultData = new OilCardListParser(apiName);
	}

	@Override
	protected String getRequestName() {
		return apiName;
	}

}
