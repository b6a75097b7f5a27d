/*
 * Parses an XML response stream once the inherited parse accepts it, reading only the attributes
 * of info elements and passing them to the inherited parseInfoTag. The result is true only when
 * every info tag is accepted and no exception is thrown.
 */
package com.android.cheyooh.f.b.integral;

import android.util.Xml;

import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AddIntegralResultData extends BaseResultData {

	public AddIntegralResultData(String url) {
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
			parser.setInput(inStream, "utf-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				// The parser advances before the event is read, so the starting event is skipped.
				// getName is null for non-tag events, but it is used only under START_TAG.
				type = parser.next();
				String name = parser.getName();
				switch(type) {
				case XmlPullParser.START_TAG:
					if (name.equals("info")) {
						Map<String, String> xmlMap = readAttributes(parser);
						if (!parseInfoTag(xmlMap)) {
							LogUtil.warn("BaseResultData", "parseInfoTag error...");
							// The first rejected info tag ends parsing at once, and any later
							// elements are not read.
							return false;
						}
					}

					break;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.debug("AddIntegralResultData", "parseXml error:" + e.toString());
		}
		
		return false;
	}
	
}
