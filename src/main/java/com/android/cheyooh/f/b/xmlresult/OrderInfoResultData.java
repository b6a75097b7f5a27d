/*
 * Parses an XML order response after the inherited parse accepts the stream. The info element is
 * checked by parseInfoTag, and an order_info element's attributes are built into an OrderInfoModel
 * returned by getOrderInfo. Cancellation, a rejected info tag or any exception ends parsing with
 * false.
 */
package com.android.cheyooh.f.b.xmlresult;

import android.util.Xml;

import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class OrderInfoResultData extends BaseResultData{

	//order信息
	private OrderInfoModel orderInfo;
	
	public OrderInfoResultData(String url) {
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
			// Each event is handled before advancing, and canceled is checked on every pass.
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
					}else if (tag.equals("order_info")) {
						Map<String, String> xmlMap = readAttributes(parser);
						// A later order_info element replaces an earlier one.
						orderInfo = OrderInfoModel.buildFromXmlMap(xmlMap);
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
	 * Null when the response had no order_info element.
	 */
	public OrderInfoModel getOrderInfo() {
		return orderInfo;
	}

}
