/*
 * Parses an XML response of agency orders into a list of AgencyOrderModel entries plus paging
 * numbers. Once the inherited parse accepts the stream, a pull parser walks every start tag in
 * turn. The info tag is checked through parseInfoTag, agency_order_list supplies currentPage and
 * totalPage, and each agency_order becomes one model appended in document order. A set canceled
 * flag or any exception ends parsing with false.
 */
package com.android.cheyooh.f.b.violate;

import android.util.Xml;

import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 代理订单列表的结果解析
 */
public class AgencyOrderListResultData extends BaseResultData {

	/**
	 * Kept across calls to parse and emptied at the start of each parse, so orders from an earlier
	 * response never pile up with new ones.
	 */
	private List<AgencyOrderModel> agencyOrders = new ArrayList<AgencyOrderModel>();
	private int totalPage = 0;
	private int currentPage = 0;
	/**
	 * 构造方法
	 * @param requestTag 请求tag
	 */
	public AgencyOrderListResultData(String requestTag) {
		this.requestTag = requestTag;
	}
	
	public List<AgencyOrderModel> getAgencyOrders() {
		return agencyOrders;
	}

	@Override
	public boolean parse(InputStream is) {
		if (!super.parse(is)) {
			return false;
		}
		
		if (agencyOrders != null && agencyOrders.size() > 0) {
			agencyOrders.clear();
		}
		
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();
			String tagName = "";
			Map<String, String> kvMap;
			while (event != XmlPullParser.END_DOCUMENT) {
				// canceled
				if (canceled) {
					return false;
				}
				
				switch (event) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					kvMap = parseAttributes(parser);
					if (tagName.equals("info")) {
						if (!parseInfoTag(parseAttributes(parser))) {
							LogUtil.d("BaseResultData", "parseInfoTag error...");
							return false;
						}
					} else if (tagName.equals("agency_order_list")) {
						if (agencyOrders == null) {
							agencyOrders = new ArrayList<AgencyOrderModel>();
						}
						// Integer.parseInt throws on a missing or non-numeric attribute, and the
						// catch turns that into a false result. For currentPage="2" and
						// totalPage="5" the getters then report 2 and 5.
						currentPage = Integer.parseInt(kvMap.get("currentPage"));
						totalPage = Integer.parseInt(kvMap.get("totalPage"));
					} else if (tagName.equals("agency_order")) {
						AgencyOrderModel model = AgencyOrderModel.createAgencyOrderModel(kvMap);
						agencyOrders.add(model);
					}
					break;
				}
				
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("CommontsResultData", "parseXml error:" + e.toString());
			return false;
		}
		
		return true;
	}

	public int getCurrentPage() {
		return currentPage;
	}
	
	public int getTotalPage() {
		return totalPage;
	}
}
