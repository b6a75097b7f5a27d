/*
 * Reads an account-status XML response in one forward pass. After the inherited parse succeeds, an
 * info element is checked, an account_status_list element yields a card summary and a fresh list,
 * and each account_status element becomes one OilOrderModel appended to that list. Results stay in
 * two fields that callers read through the getters once parse returns true.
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

public class AccountStatusParser extends BaseResultData {
	private static final String TAG = AccountStatusParser.class.getSimpleName();
	
	/**
	 * Set only from the first account_status_list element seen; a later list element keeps this
	 * summary but still replaces statusList.
	 */
	private OilOrderModel summary;
	private ArrayList<OilOrderModel> statusList;
	
	public OilOrderModel getSummary() {
		return summary;
	}

	public ArrayList<OilOrderModel> getStatusList() {
		return statusList;
	}

	public AccountStatusParser(String tag) {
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
				// next() is called before the event is examined, so the initial START_DOCUMENT
				// event is never handled; getName() gives null for non-tag events, which is only
				// dereferenced in the START_TAG branch.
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
					} else if("account_status_list".equals(tagName)) {
						attrs = parseAttributes(parser);
						if (summary == null) {
							summary = new OilOrderModel();
							summary.setCard_type(attrs.get("card_type"));
							summary.setCard_no(attrs.get("card_no"));
							summary.setTotal_term(attrs.get("total_term"));
							summary.setTotal_sum(attrs.get("total_sum"));
						}
						statusList = new ArrayList<OilOrderModel>();
					} else if("account_status".equals(tagName)) {
						attrs = parseAttributes(parser);
						OilOrderModel status = parseStatus(attrs);
						statusList.add(status);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			// Any exception ends parsing with false; models added before the failure remain in the
			// fields.
			e.printStackTrace();
			LogUtil.error(TAG, "parseXml error:" + e.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * Maps the sum attribute to setMoney and copies every value as a string, so no number is
	 * checked here.
	 */
	private OilOrderModel parseStatus(Map<String, String> attrs) {
		if (attrs == null) {
			return null;
		}
		OilOrderModel status = new OilOrderModel();
		status.setAccount_time(attrs.get("account_time"));
		status.setTotal_term(attrs.get("total_term"));
		status.setCur_term(attrs.get("cur_term"));
		status.setMoney(attrs.get("sum"));
		status.setAccount_status(attrs.get("account_status"));
		return status;
	}
}
