/*
 * Adds an oil card. The constructor stores the card type, phone, card number and holder name, and
 * buildUrl adds them as query parameters. The reply is parsed by an info parser.
 */
package com.android.cheyooh.request.oil;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.oilcard.xml.InfoParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 添加加油卡请求
 * 
 */
public class AddOilCardRequest extends BaseNetEngine {

	private String apiName = "Add_oil_card";

	private String cardType;

	private String phone;

	private String cardNo;

	private String name;

	public AddOilCardRequest(String oCardtype, String oPhone, String oCardNo,
			String oName) {
		super();

		cardType = oCardtype;
		phone = oPhone;
		cardNo = oCardNo;
		name = oName;

		resultData = new InfoParser(apiName);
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

		// The type, phone and card number are added as they are. A null value is added as the text
		// "null".
		url += "&card_type=" + cardType;
		url += "&phone=" + phone;
		url += "&card_no=" + cardNo;
		try {
			// Only the holder name is UTF-8 encoded. If the encoding is unsupported, the catch
			// leaves the name out and the URL without it is still returned. A null name makes
			// encode throw a NullPointerException, which this catch does not handle.
			url += "&name=" + URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return url;
	}

}
