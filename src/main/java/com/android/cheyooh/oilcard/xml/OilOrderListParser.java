/*
 * Reads an oil-order list response. After the inherited parse and the info check, an
 * oil_order_list element opens a new list, and each oil_order element becomes an OilOrderModel
 * added to it. Callers read the list through getOrders after parse returns true. Parsing stops
 * with false at the first rejected info element or at any exception.
 */
package com.android.cheyooh.oilcard.xml;

import android.util.Xml;

import com.android.cheyooh.Models.oilcard.OilOrderModel;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class OilOrderListParser extends BaseResultData {
	private static final String TAG = OilOrderListParser.class.getSimpleName();
	
	/**
	 * Null until an oil_order_list element appears; each such element starts an empty list and
	 * replaces any earlier one.
	 */
	private ArrayList<OilOrderModel> orders;
	
	public ArrayList<OilOrderModel> getOrders() {
		return orders;
	}

	public OilOrderListParser(String tag) {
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
					} else if("oil_order_list".equals(tagName)) {
						orders = new ArrayList<OilOrderModel>();
					} else if("oil_order".equals(tagName)) {
						attrs = parseAttributes(parser);
						OilOrderModel order = parseOrder(attrs);
						orders.add(order);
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
	
	/**
	 * Copies eight attributes as strings with no conversion, so malformed numbers such as money or
	 * cur_term pass through unchecked here. Here the money attribute feeds setMoney, whereas the
	 * account-status parser reads sum.
	 */
	private OilOrderModel parseOrder(Map<String, String> attrs) {
		if (attrs == null) {
			return null;
		}
		OilOrderModel order = new OilOrderModel();
		order.setPackage_type(attrs.get("package_type"));
		order.setCard_type(attrs.get("card_type"));
		order.setCard_no(attrs.get("card_no"));
		order.setOrder_id(attrs.get("order_id"));
		order.setShort_order_id(attrs.get("short_order_id"));
		order.setTotal_term(attrs.get("total_term"));
		order.setCur_term(attrs.get("cur_term"));
		order.setMoney(attrs.get("money"));
		return order;
	}
}
