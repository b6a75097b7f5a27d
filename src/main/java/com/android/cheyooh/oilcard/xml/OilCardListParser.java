/*
 * Turns a card-list XML response into OilOrderModel objects. The info element is checked, a cards
 * element starts a new list, and each card element is mapped to one model and appended. Callers
 * get the list through getCards once parse returns true.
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

public class OilCardListParser extends BaseResultData {
	private static final String TAG = OilCardListParser.class.getSimpleName();
		
	/**
	 * Stays null until a cards element is seen; a second cards element replaces the list and drops
	 * the cards read before it.
	 */
	private ArrayList<OilOrderModel> cards;
	
	public ArrayList<OilOrderModel> getCards() {
		return cards;
	}

	public OilCardListParser(String tag) {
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
					} else if("cards".equals(tagName)) {
						cards = new ArrayList<OilOrderModel>();
					} else if("card".equals(tagName)) {
						attrs = parseAttributes(parser);
						OilOrderModel card = parseCard(attrs);
						cards.add(card);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			// On any exception parse returns false; cards appended before the failure remain in
			// the list.
			e.printStackTrace();
			LogUtil.error(TAG, "parseXml error:" + e.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * The XML attribute type feeds the card type, while company_name, card_no, phone and name are
	 * copied as strings without any check.
	 */
	private OilOrderModel parseCard(Map<String, String> attrs) {
		if (attrs == null) {
			return null;
		}
		OilOrderModel card = new OilOrderModel();
		card.setCompany_name(attrs.get("company_name"));
		card.setCard_type(attrs.get("type"));
		card.setCard_no(attrs.get("card_no"));
		card.setPhone(attrs.get("phone"));
		card.setName(attrs.get("name"));
		return card;
	}
}
