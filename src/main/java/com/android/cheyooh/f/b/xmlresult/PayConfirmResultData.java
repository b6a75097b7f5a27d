/*
 * Parses an XML payment confirmation after the inherited parse accepts the stream. The info
 * element is checked by parseInfoTag, and an order_info element builds the PayConfirmResultModel.
 * Later AliPay and WXPay elements add the payment details to that same model. Cancellation, a
 * rejected info tag or any exception ends parsing with false.
 */
package com.android.cheyooh.f.b.xmlresult;

import android.util.Xml;

import com.android.cheyooh.Models.pay.PayConfirmResultModel;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class PayConfirmResultData extends BaseResultData {

	private PayConfirmResultModel payConfirmResult;
	
	public PayConfirmResultData(String url) {
		super();
		this.url = url;
	}

	@Override
	public boolean parse(InputStream inStream) {
		if (!super.parse(inStream)) {
			return false;
		}
		
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inStream, "UTF-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				if (canceled) {
					return false;
				}
				switch(type) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if(tag.equals("info")){
						Map<String, String> xmlMap = readAttributes(parser);
						if (!parseInfoTag(xmlMap)) {
							LogUtil.warn("BaseResultData", "parseInfoTag error...");
							return false;
						}
					}else if (tag.equals("order_info")) {
						Map<String, String> xmlMap = readAttributes(parser);
						// This creates the object that the AliPay and WXPay branches modify, so
						// order_info has to come before them in the document.
						payConfirmResult = PayConfirmResultModel.buildFromXmlMap(xmlMap);
					}else if (tag.equals("AliPay")) {
						Map<String, String> xmlMap = readAttributes(parser);
						// If no order_info preceded this element, payConfirmResult is null here;
						// the resulting exception is caught and parse returns false.
						payConfirmResult.setAliPayInfo(xmlMap.get("pay_info"));
					}else if (tag.equals("WXPay")) {
						Map<String, String> xmlMap = readAttributes(parser);
						// The WXPay attributes are turned into an order object by a separate
						// builder and then attached to the existing result.
						payConfirmResult.setWeiXinOrder(
								PayConfirmResultModel.buildWXOrderFromXmlMap(xmlMap));
					}
					break;
				}
				type = parser.next();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.warn("AskPriceResultData", "parseXml error:" + e.toString());
		}
		
		return false;
	}

	/**
	 * Null unless an order_info element was parsed.
	 */
	public PayConfirmResultModel getPayConfirmResult() {
		return payConfirmResult;
	}

}
