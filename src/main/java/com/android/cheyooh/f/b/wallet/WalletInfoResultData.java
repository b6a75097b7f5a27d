/*
 * Checks a wallet info response by passing each info tag to parseInfoTag. A rejection, a set
 * canceled flag or any parsing exception returns false, and all other tags are ignored.
 */
package com.android.cheyooh.f.b.wallet;

import android.util.Xml;

import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class WalletInfoResultData extends BaseResultData{

	public WalletInfoResultData(String name) {
		requestTag = name;
	}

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
				// Checked on every parser event, so a cancel request takes effect before the next
				// tag is examined.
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
}
