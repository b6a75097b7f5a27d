/*
 * Parses the XML reply to an agency order submission. Once the base class's parse accepts the
 * stream, it walks the tags with a pull parser and lets parseInfoTag validate the info tag's
 * attributes. It then copies serial_no, order_id and total_cost from the submit_agency_order tag
 * into fields read through the getters.
 */
package com.android.cheyooh.f.b.violate;

import android.util.Xml;

import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class SubmitAgencyOrderResultData extends BaseResultData {

	public SubmitAgencyOrderResultData(String url) {
		this.url = url;
	}
	
	private String serialNo;
	private String orderId;
	private float totalCost;
	
	public String getSerialNo() {
		return serialNo;
	}

	public String getOrderId() {
		return orderId;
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

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if ("info".equals(name)) {
						Map<String, String> map = parseAttributes(parser);
						if (!parseInfoTag(map)) {
							LogUtil.d("BaseResultData", "parseInfoTag error...");
							return false;
						}
					} else if ("submit_agency_order".equals(name)) {
						Map<String, String> map = parseAttributes(parser);
						serialNo = map.get("serial_no");
						orderId = map.get("order_id");
						// A missing or non-numeric total_cost makes Float.valueOf throw, and the
						// catch below then turns the whole parse into false, even though serialNo
						// and orderId are already set.
						totalCost = Float.valueOf(map.get("total_cost"));
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("BaseResultData", "parseXml error:" + e.toString());
			return false;
		}
		
		return true;
	}

}
