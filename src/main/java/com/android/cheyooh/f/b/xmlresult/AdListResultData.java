/*
 * Parses an XML ad list after the inherited parse accepts the stream. The info element's
 * attributes are checked by parseInfoTag, and each ad element's attributes become an
 * AdvertisementModel appended to adList. Parsing ends with false on cancellation, on a rejected
 * info tag or on any exception.
 */
package com.android.cheyooh.f.b.xmlresult;

import android.util.Xml;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AdListResultData extends BaseResultData {

	// 广告列表数据
	private ArrayList<AdvertisementModel> adList = null;
	
	public AdListResultData(String url) {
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
				type = parser.next();
				String tag = parser.getName();
				// canceled is checked after each advance, so setting it stops parsing at the next
				// event with false.
				if (canceled) {
					return false;
				}
				switch(type) {
				case XmlPullParser.START_TAG:
					if(tag.equals("info")){
						Map<String, String> xmlMap = readAttributes(parser);
						if (!parseInfoTag(xmlMap)) {
							LogUtil.warn("BaseResultData", "parseInfoTag error...");
							return false;
						}
						// The list is created only when info is read. An ad before any info tag
						// therefore makes adList.add throw, and the catch turns that into false. A
						// second info tag starts a fresh list.
						adList = new ArrayList<AdvertisementModel>();
					}
					if (tag.equals("ad")) {
						Map<String, String> xmlMap = readAttributes(parser);
						AdvertisementModel ad = AdvertisementModel.buildFromXmlMap(xmlMap);
						adList.add(ad);
					}
					break;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.warn("InfoListResultData", "parseXml error:" + e.toString());
		}
		return false;
	}

	/**
	 * Null until an info tag has been parsed, and also when parsing failed before one.
	 */
	public ArrayList<AdvertisementModel> getAdList() {
		return adList;
	}
}
