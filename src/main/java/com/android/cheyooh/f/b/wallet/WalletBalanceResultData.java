/*
 * Reads a wallet balance response. The info tag is checked, the balance tag's money attribute
 * becomes the balance as a double, and the card tag's text attribute becomes the card number.
 * Parsing stops with false when canceled is set or any exception occurs, and values already set
 * stay in place.
 */
package com.android.cheyooh.f.b.wallet;

import android.util.Xml;

import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class WalletBalanceResultData extends BaseResultData{

	public WalletBalanceResultData(String name) {
		requestTag = name;
	}

	/**
	 * Stays 0 until a balance tag is read; package-private, like cardNumber.
	 */
	double balance = 0;
	/**
	 * Remains null when the response has no card tag.
	 */
	String cardNumber = null;

	@Override
	public boolean parse(InputStream is) {
		if (!super.parse(is)) {
			return false;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();
			String tagName = "";
			Map<String, String> map;
			while (event != XmlPullParser.END_DOCUMENT) {
				if (canceled) {
					return false;
				}
				switch (event) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if (tagName.equals("info")) {
						map = parseAttributes(parser);
						if (!parseInfoTag(map)) {
							LogUtil.d("BaseResultData", "parseInfoTag error...");
							return false;
						}
					}else if (tagName.equals("balance")){
						map = parseAttributes(parser);
						// Double.valueOf("12.50") gives 12.5. A missing or non-numeric money
						// attribute throws, and the catch returns false.
						balance = Double.valueOf(map.get("money"));
					}else if (tagName.equals("card")) {
						map = parseAttributes(parser);
						cardNumber = map.get("text");
					}
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("AskPriceResultData", "parseXml error:" + e.toString());
			return false;
		}
		return true;
	}

	public double getBalance() {
		return balance;
	}
	
	public String getCardNumber(){
		return cardNumber;
	}
	

}
