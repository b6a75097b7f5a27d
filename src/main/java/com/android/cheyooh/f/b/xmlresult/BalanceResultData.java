/*
 * Parses an XML balance response after the inherited parse accepts the stream. The info element is
 * checked by parseInfoTag, and the amount attribute of a balance element becomes the double
 * returned by getBalance. Cancellation, a rejected info tag or any exception ends parsing with
 * false.
 */
package com.android.cheyooh.f.b.xmlresult;

import android.util.Xml;

import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class BalanceResultData extends BaseResultData {
	//当前余额
	private double balance = 0;
	
	public BalanceResultData(String url) {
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
			// The current event is handled before next is called at the end of the loop, so the
			// starting event is examined too.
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
					}else if (tag.equals("balance")) {
						Map<String, String> xmlMap = readAttributes(parser);
						String amount = xmlMap.get("amount");
						// A missing amount gives null, which makes Double.valueOf throw, so parse
						// returns false. With several balance elements the last wins: amounts 5
						// then 12.5 leave 12.5.
						balance = Double.valueOf(amount);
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
	 * Stays 0 when no balance element was read.
	 */
	public double getBalance() {
		return balance;
	}

}
