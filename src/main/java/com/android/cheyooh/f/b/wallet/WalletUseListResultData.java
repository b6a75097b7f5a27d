/*
 * Parses one page of wallet usage records. The info tag is checked and carries the paging values
 * (currentPage, totalPage) and the summed total, and it creates a fresh details list. Each later
 * item tag becomes a WalletDetailModel appended to that list. hasNextPage uses the paging values
 * to tell callers whether more pages exist.
 */
package com.android.cheyooh.f.b.wallet;

import android.content.Context;
import android.util.Xml;

import com.android.cheyooh.Models.wallet.WalletDetailModel;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class WalletUseListResultData extends BaseResultData{
	/**
	 * null until an info tag is parsed. Each info tag replaces it with an empty list, so item tags
	 * must come after info.
	 */
	private ArrayList<WalletDetailModel> details; 
	private int currentPage;
	private int totalPage;
	private double total = 0;
	
	public WalletUseListResultData(Context context, String name) {
		requestTag = "user_wallet_useList";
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
			Map<String, String> map;
			while (event != XmlPullParser.END_DOCUMENT) {
				if (canceled) {
					return false;
				}
				switch (event) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if (tagName.equals("info")) {
						map = parseAttributes(parser);
						if (!parseInfoTag(map)) {
							LogUtil.d("BaseResultData", "parseInfoTag error...");
							return false;
						}
						
						// A missing or non-numeric value throws here, and parse returns false even
						// though parseInfoTag accepted the tag.
						currentPage = Integer.valueOf(map.get("currentPage"));
						totalPage = Integer.valueOf(map.get("totalPage"));
						total = Double.valueOf(map.get("total"));
						
						details = new ArrayList<WalletDetailModel>();
					} else if(tagName.equals("item") ) 
					{
						map = parseAttributes(parser);
						WalletDetailModel  model = WalletDetailModel.buildWXOrderFromXmlMap(map);
						details.add(model);
					}
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("AskPriceResultData", "parseXml error:" + e.toString());
			return false;
		}
		
		return true;
	}

	public double getTotal() {
		return total;
	}
	
	
	public ArrayList<WalletDetailModel> getDetails() {
		return details;
	}

	/**
	 * True only when a page was reported and more remain. currentPage 2 with totalPage 5 gives
	 * true, 5 with 5 gives false, and 0 (nothing parsed) gives false.
	 */
	public boolean hasNextPage() {
		return currentPage > 0 && currentPage < totalPage ? true : false;
	}
}
