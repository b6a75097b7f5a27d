/*
 * Parses the XML reply to a traffic violation query. The info tag is checked by parseInfoTag and
 * also supplies the update time, site, request id, deal status and two yes/no flags. Each later wz
 * tag becomes a TrafficViolation via TrafficViolation.parseXml, is stamped with those two flags
 * and is appended to the list. Any exception ends the parse with false.
 */
package com.android.cheyooh.f.b.violate;

import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ViolationQueryResultData extends BaseResultData {

	private static final String TAG = ViolationQueryResultData.class.getSimpleName();

	private List<TrafficViolation> violations;
	private String lastUpdateTime;
	private String tmbSite;
	private String requestId;
	private boolean pointsCitySwitch;
	
	public ViolationQueryResultData(String url) {
		this.url = url;
	}

	private String dealStatus;

	public String getDealStatus() {
		return dealStatus;
	}
	
	public String getRequestId() {
		return requestId;
	}

	public List<TrafficViolation> getViolations() {
		return violations;
	}

	public String getTmbSite() {
		return tmbSite;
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
							LogUtil.d(TAG, "parseInfoTag error...");
							return false;
						}
						
						lastUpdateTime = map.get("lastUpdateTime");
						tmbSite = map.get("tmbSite");
						requestId = map.get("requestid");
						dealStatus = map.get("dealStatus");
						String canAgencyValue = map.get("can_wz_agency");
						String pointsCity = map.get("points_city_switch");
						// Both flags are true only for the exact string "1"; null, empty, "0" or
						// "true" all give false.
						canAgency = !TextUtils.isEmpty(canAgencyValue) && canAgencyValue.equals("1");
						pointsCitySwitch = !TextUtils.isEmpty(pointsCity) && pointsCity.equals("1");
					} else if ("wz".equals(name)) {
						// The list is created on the first wz tag, so getViolations returns null
						// when the reply has none.
						if (violations == null) {
							violations = new ArrayList<TrafficViolation>();
						}
						Map<String, String> map = parseAttributes(parser);
						TrafficViolation violation = TrafficViolation.parseXml(map);
						// The flags are copied as they stand when the wz tag is read, so an info
						// tag must come before the wz tags for its values to reach them.
						violation.setCanAgency(canAgency);
						violation.setPointsCitySwitch(pointsCitySwitch);
						violations.add(violation);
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
			LogUtil.d(TAG, "parseXml error:" + e.toString());
			return false;
		}
		
		return true;
	}
	
}
