/*
 * Parses the advertisement XML into two lists, top banners and hot recommendations. Ads are
 * gathered into the shared currentAds buffer while a section is open and copied into that
 * section's list when its end tag is seen. The info tag both passes parseInfoTag and creates the
 * buffer, so it must come before any section or ad; otherwise the null buffer throws and the parse
 * returns false.
 */
package com.android.cheyooh.net.advertisement;

import android.util.Xml;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AdvertisementResultData extends BaseResultData {

	private static final String TAG = AdvertisementResultData.class.getSimpleName();
	
	private ArrayList<AdvertisementModel> topBanners = null;
	private ArrayList<AdvertisementModel> hotRecommends = null;
	// collects the ads of the section currently being parsed
	private ArrayList<AdvertisementModel> currentAds = null;
	
	public AdvertisementResultData(String url) {
		this.url = url;
	}

	public ArrayList<AdvertisementModel> getTopBanners() {
		return topBanners;
	}

	public ArrayList<AdvertisementModel> getBannerAds() {
		return getTopBanners();
	}

	public ArrayList<AdvertisementModel> getRecommendAds() {
		return getHotRecommends();
	}

	public ArrayList<AdvertisementModel> getHotRecommends() {
		return hotRecommends;
	}

	@Override
	public boolean parse(InputStream is) {
		if (super.parse(is)) {
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(is, "UTF-8");
				int event = parser.getEventType();
				String name;

				while (event != XmlPullParser.END_DOCUMENT) {
					// The parser advances before the name is read, so the START_DOCUMENT event is
					// skipped. At text events the name is null, but it is only compared in the tag
					// cases.
					event = parser.next();
					name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equals("info")) {
							Map<String, String> map = parseAttributes(parser);
							if (!parseInfoTag(map)) {
								LogUtil.d(TAG, "parseInfoTag error...");
								return false;
							}
							currentAds = new ArrayList<AdvertisementModel>();
						} else if (name.equals("top_banner")) {
							// Clearing drops any ads collected outside a section before this one
							// starts.
							currentAds.clear();
							topBanners = new ArrayList<AdvertisementModel>();
						} else if (name.equals("hot_recommend")) {
							currentAds.clear();
							hotRecommends = new ArrayList<AdvertisementModel>();
						} else if(name.equals("ad")) {
							AdvertisementModel ad = AdvertisementModel.buildFromXmlMap(parseAttributes(parser));
							currentAds.add(ad);
						}
						break;
					case XmlPullParser.END_TAG:
						if (name.equals("top_banner")) {
							// addAll copies the elements, so clearing the buffer for the next
							// section leaves this list intact.
							topBanners.addAll(currentAds);
						}else if(name.equals("hot_recommend")){
							hotRecommends.addAll(currentAds);
						}
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e(TAG, "parseXml error:" + e.toString());
				return false;
			}
			return true;
		}
		return false;
	}

}
