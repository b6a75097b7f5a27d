/*
 * Parses a context-backed reply whose only content read here is the info tag. Once the base
 * class's parse accepts the stream, the tags are scanned, and the result is false if parseInfoTag
 * rejects the info attributes or any exception is thrown, otherwise true. Every other tag is
 * passed over without being stored.
 */
package com.android.cheyooh.f.b.violate;

import android.content.Context;
import android.util.Xml;

import com.android.cheyooh.net.response.ContextResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class WzCarResultData extends ContextResultData{

	public WzCarResultData(Context context, String url){
		super(context);
		this.url = url;
	}

	@Override
	public boolean parse(InputStream is) {
		if(super.parse(is)){
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(is, "UTF-8");
				int event = parser.getEventType();

				while(event!=XmlPullParser.END_DOCUMENT){
					switch(event){
						case XmlPullParser.START_TAG:
							String name = parser.getName();
							if(name.equals("info")){
								Map<String,String> map = parseAttributes(parser);

								if(!parseInfoTag(map)){
									LogUtil.d("WzCarResultData", "parseInfoTag error...");
									return false;
								}
							}
							break;
						case XmlPullParser.END_TAG:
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
		return false;
	}
}
