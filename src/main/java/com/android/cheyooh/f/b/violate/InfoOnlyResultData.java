/*
 * Checks a response whose only meaningful content is the info tag. After the inherited parse
 * accepts the stream, each start tag named info goes to parseInfoTag, and a rejection or any
 * parsing exception makes parse return false.
 */
package com.android.cheyooh.f.b.violate;

import android.util.Xml;

import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class InfoOnlyResultData extends BaseResultData {

	/**
	 * 构造方法
	 * @param requestTag 请求tag
	 */
	public InfoOnlyResultData(String requestTag) {
		this.requestTag = requestTag;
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
					// Every other tag is skipped, so a document with no info tag still returns
					// true when it parses without error.
					if (tagName.equals("info")) {
						if (!parseInfoTag(parseAttributes(parser))) {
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
			return false;
		}
		
		return true;
	}

}
