/*
 * Checks a response that carries only status information. After the inherited parse succeeds, it
 * walks the XML and passes the attributes of each info element to parseInfoTag, returning false on
 * the first rejection or on any exception. All other elements are ignored, so true means every
 * info element passed.
 */
package com.android.cheyooh.oilcard.xml;

import android.util.Xml;

import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class InfoParser extends BaseResultData {
	private static final String TAG = InfoParser.class.getSimpleName();
	
	public InfoParser(String tag) {
		super.tag = tag;
	}	

	@Override
	public boolean parse(InputStream is) {
		if (!super.parse(is)) {
			return false;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			Map<String, String> attrs;
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Advancing before reading skips START_DOCUMENT; the loop stops once next()
				// returns END_DOCUMENT.
				eventType = parser.next();
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (tagName.equals("info")) {
						attrs = parseAttributes(parser);
						if (!parseInfoTag(attrs)) {
							LogUtil.debug(TAG, "parseInfoTag error...");
							return false;
						}
					} 
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(TAG, "parseXml error:" + e.toString());
			return false;
		}
		return true;
	}
}
