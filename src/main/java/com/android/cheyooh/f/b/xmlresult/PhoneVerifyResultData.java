/*
 * Parses an XML phone verification response after the inherited parse accepts the stream. An
 * accepted info tag creates an empty PhoneVerifyCode, and a code element replaces it with one
 * built from its attributes; getVerifyCode returns the result. Cancellation, a rejected info tag
 * or any exception ends parsing with false.
 */
package com.android.cheyooh.f.b.xmlresult;

import android.util.Xml;

import com.android.cheyooh.Models.pay.PhoneVerifyCode;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class PhoneVerifyResultData extends BaseResultData {

	private PhoneVerifyCode verifyCode;
	
	public PhoneVerifyResultData(String url) {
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
						// The empty object means a response with an accepted info tag but no code
						// element still yields a non-null result.
						verifyCode = new PhoneVerifyCode();
					}else if (tag.equals("code")) {
						Map<String, String> xmlMap = readAttributes(parser);
						verifyCode = PhoneVerifyCode.buildFromXmlMap(xmlMap);
						// This break leaves the switch just as the outer one does, so control
						// still reaches next below.
						break;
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
	 * Null if no info or code element was read.
	 */
	public PhoneVerifyCode getVerifyCode() {
		return verifyCode;
	}

}
