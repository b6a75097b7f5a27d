/*
 * Parses an XML response carrying a phone number after the inherited parse accepts the stream. The
 * info element is checked by parseInfoTag, and the phone attribute of a code element is kept for
 * getPhone. Cancellation, a rejected info tag or any exception ends parsing with false.
 */
package com.android.cheyooh.f.b.xmlresult;

import android.util.Xml;

import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class PhoneResultData extends BaseResultData {

	//手机号码
	private String phone;
	
	public PhoneResultData(String url) {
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
					}else if (tag.equals("code")) {
						Map<String, String> xmlMap = readAttributes(parser);
						// phone takes whatever the map holds under phone; with several code
						// elements, the last one wins.
						phone = xmlMap.get("phone");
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
	 * Lets callers set the number directly, replacing any parsed value.
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}
}
