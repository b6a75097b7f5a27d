/*
 * Parses a parameter-error response into the reason text, the vin, vfn, rn and owner values, their
 * length limits stored in one CityRule, and a list of cars. Each start tag's attributes are read
 * once into a map, and a switch on the tag name routes them. The info tag is checked and sets
 * agencyAvailable. Each of the four field tags sets a value from the attribute of its own name and
 * a length from len, while cars and car fill the inherited carList.
 */
package com.android.cheyooh.f.b.violate;

import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class WzParamResultData extends BaseResultData {

	private final static String LOG_TAG = WzParamResultData.class.getSimpleName();
	
	private String reason;
	private String vin;
	private String vfn;
	private String rn;
	private String owner;
	/**
	 * Created with the object, so the length setters fill this same CityRule on every parse.
	 * getRule and getCityRule both return it.
	 */
	private CityRule cityRule = new CityRule(1);
	
	/**
	 * 构造方法
	 */
	public WzParamResultData() {
		requestTag = "param_error";
	}


	public String getReason() {
		return reason;
	}


	public void setReason(String reason) {
		this.reason = reason;
	}


	public String getVin() {
		return vin;
	}


	public void setVin(String vin) {
		this.vin = vin;
	}


	public String getVfn() {
		return vfn;
	}


	public void setVfn(String vfn) {
		this.vfn = vfn;
	}


	public String getRn() {
		return rn;
	}


	public void setRn(String rn) {
		this.rn = rn;
	}


	public String getOwner() {
		return owner;
	}


	public void setOwner(String owner) {
		this.owner = owner;
	}


	public CityRule getRule() {
		return getCityRule();
	}

	public CityRule getCityRule() {
		return cityRule;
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
			Map< String, String> infoTagMap = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					infoTagMap = parseAttributes(parser);
					switch (tagName) {
					case "info":
						if (!parseInfoTag(infoTagMap)) {
							LogUtil.d(LOG_TAG, "parseInfoTag error...");
							return false;
						}
						
						String canAgency = infoTagMap.get("can_agency");
						// agencyAvailable is true only when can_agency equals "1"; a missing or
						// different value gives false.
						agencyAvailable = !TextUtils.isEmpty(canAgency) && canAgency.equals("1") ? true : false;
						break;
					case "param_error":
						setReason(infoTagMap.get("reason"));
						break;
					case "vin":
						setVin(infoTagMap.get("vin"));
						// len is passed on as the raw attribute string, which is null when the
						// attribute is absent.
						cityRule.setVinLen(infoTagMap.get("len"));
						break;
					case "vfn":
						setVfn(infoTagMap.get("vfn"));
						cityRule.setVfnLen(infoTagMap.get("len"));
						break;
					case "rn":
						setRn(infoTagMap.get("rn"));
						cityRule.setRnLen(infoTagMap.get("len"));
						break;
					case "owner":
						setOwner(infoTagMap.get("owner"));
						cityRule.setOwnerLen(infoTagMap.get("len"));
						break;
					case "cars" :
						// Each cars tag starts a new list and replaces any earlier one. car tags
						// must follow it, because they add to this list.
						carList = new ArrayList<UserCarInfo>();
						break;
			        case "car" :
			        	UserCarInfo car = UserCarInfo.buildFromXmlMap(parseAttributes(parser));
			        	// Every car from this response is marked local with "1" before it is
			        	// stored.
			        	car.setLocal("1");
			            carList.add(car);
			            break;
					}
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(LOG_TAG, "parseXml error:" + e.toString());
			return false;
		}
		
		return true;
	}
}
