/*
 * Reads the info tag and a wzcodes tag from an XML response. The info tag is checked by
 * parseInfoTag and also sets the inherited agencyAvailable flag. The wzcodes tag yields the url
 * and picurl attributes, kept in wzCodeUrl and picUrl.
 */
package com.android.cheyooh.f.b.violate;

import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class WzCodesResultData extends BaseResultData {

	private final static String LOG_TAG = WzCodesResultData.class.getSimpleName();
	
	private String wzCodeUrl;
	private String picUrl;
	
	/**
	 * 构造方法
	 */
	public WzCodesResultData() {
		requestTag = "wzcodes";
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
			Map<String, String> kvMap = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					// Attributes are read once per start tag and shared by both branches below.
					kvMap = parseAttributes(parser);
					if ("info".equals(tagName)) {
						if (!parseInfoTag(kvMap)) {
							LogUtil.d(LOG_TAG, "parseInfoTag error...");
							return false;
						}
						
						String canAgency = kvMap.get("can_agency");
						// True only when can_agency is exactly "1". The values "0", any other
						// text, or a missing attribute all give false.
						agencyAvailable = !TextUtils.isEmpty(canAgency) && canAgency.equals("1") ? true : false;
					} else if ("wzcodes".equals(tagName)) {
						wzCodeUrl = kvMap.get("url");
						picUrl = kvMap.get("picurl");
					}
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(LOG_TAG, "parseXml error:" + e.toString());
			return false;
		}
		
		return true;
	}
}
