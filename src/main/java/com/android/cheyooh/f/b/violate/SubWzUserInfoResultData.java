/*
 * Checks a user-info submission response by passing each info tag to parseInfoTag after the
 * inherited parse accepts the stream. A rejection or any parsing exception returns false, and all
 * other tags are ignored.
 */
package com.android.cheyooh.f.b.violate;

import android.util.Xml;

import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class SubWzUserInfoResultData extends BaseResultData{

	public SubWzUserInfoResultData(String name) {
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
			while (event != XmlPullParser.END_DOCUMENT) {
				
				switch (event) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if (tagName.equals("info")) {
						if (!parseInfoTag(parseAttributes(parser))) {
							LogUtil.d("SubWzUserInfoResultData", "parseInfoTag error...");
							return false;
						}
					} 
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

}
