/*
 * Turns an ad-list XML response into three lists: picture ads, car-owner function ads with a
 * title, and guess-like ads with a title. After the base parse succeeds, it walks the stream with
 * a pull parser. The info tag is validated by parseInfoTag and creates a shared buffer. Each
 * section's start tag clears the buffer and creates that section's list, and each ad tag appends a
 * model built from its attributes. Each section's end tag copies the buffer into that section's
 * list.
 */
package com.android.cheyooh.net.xml;

import android.util.Xml;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AdListParser extends BaseResultData {
	
	private static final String TAG = AdListParser.class.getSimpleName();
	
	/**
	 * Stays null until its section appears, so the getters return null for absent sections.
	 */
	private ArrayList<AdvertisementModel> picAds;		// 图片广告
	private ArrayList<AdvertisementModel> carOwnerAds = null;	// 爱车主功能
	private String carOwnerTitle;
	private ArrayList<AdvertisementModel> guessLikeAds = null;	// 猜你喜欢
	private String guessLikeTitle;
	/**
	 * Scratch buffer shared by all three sections. It exists only after an info tag.
	 */
	private ArrayList<AdvertisementModel> tempAds = null;
	
	public AdListParser() {
		super();
		this.protocol = "ad_home_ads";
	}
	
	public AdListParser(String protocol) {
		super();
		this.protocol = protocol;
	}
	
	/**
	 * 获取图片广告数据
	 */
	public ArrayList<AdvertisementModel> getPicAds() {
		return picAds;
	}
	
	public ArrayList<AdvertisementModel> getCarOwnerAds() {
		return carOwnerAds;
	}
	
	public String getCarOwnerTitle() {
		return carOwnerTitle;
	}
	
	public ArrayList<AdvertisementModel> getGuessLikeAds() {
		return guessLikeAds;
	}
	
	public String getGuessLikeTitle() {
		return guessLikeTitle;
	}
	
	@Override
	public boolean parse(InputStream ins) {
		// The base parse must succeed first, and its false is returned unchanged.
		boolean result = super.parse(ins);
		
		if (! result) {
			return result;
		}
		
		try {
			XmlPullParser pullParser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
            pullParser.setInput(ins, "UTF-8"); // 设置输入流 并指明编码方式
            
            int eventType = pullParser.getEventType();
            
            while (eventType != XmlPullParser.END_DOCUMENT) {
            	// next() is called before reading the name, so the loop acts only on events after
            	// the first. The name is used only for start and end tags.
            	eventType = pullParser.next();
            	String tag = pullParser.getName();
            	
        		switch (eventType) {
        			case XmlPullParser.START_TAG: {
        				if (tag.equals("info")) {
        					Map<String, String> attrsMap = getAttributes(pullParser);
        					
        					if (! parseInfoTag(attrsMap)) {
        						LogUtil.w(TAG, "parseInfoTag error...");
        						return false;
        					}
        					
        					// Section and ad tags before any info tag hit a null buffer. The
        					// resulting exception is caught below and the method returns false.
        					tempAds = new ArrayList<AdvertisementModel>();
        				}
        				else if (tag.equals("wz_query_pic_ad")) {
        					// Clearing drops ads from an earlier section, and any ad outside a
        					// section, so they are not copied again.
        					tempAds.clear();
        					
        					picAds = new ArrayList<AdvertisementModel>();
        				}
        				else if (tag.equals("car_owner_function")) {
        					tempAds.clear();
        					
        					carOwnerAds = new ArrayList<AdvertisementModel>();
        					
        					Map<String, String> attrsMap = getAttributes(pullParser);
        					carOwnerTitle = attrsMap.get("title");
        				}
        				else if (tag.equals("guess_like")) {
        					tempAds.clear();
        					
        					guessLikeAds = new ArrayList<AdvertisementModel>();
        					
        					Map<String, String> attrsMap = getAttributes(pullParser);
        					guessLikeTitle = attrsMap.get("title");
        				}
        				else if (tag.equals("ad")) {
        					Map<String, String> attrsMap = getAttributes(pullParser);
        					AdvertisementModel adModel = AdvertisementModel.buildFromXmlMap(attrsMap);
        					tempAds.add(adModel);
        				}
        				
        				break;
        			}
        			case XmlPullParser.END_TAG:
    					if (tag.equals("wz_query_pic_ad")) {
    						// addAll copies the entries, so the next section's clear does not
    						// empty this list. A section with three ad tags yields three models.
    						picAds.addAll(tempAds);
					    }
					    else if (tag.equals("car_owner_function")) {
					    	carOwnerAds.addAll(tempAds);
					    }
					    else if (tag.equals("guess_like")) {
					    	guessLikeAds.addAll(tempAds);
					    }
					    
        				break;
        		}
            }
		} catch (Exception e) {
			e.printStackTrace();
			
			LogUtil.d(TAG, "parseXml error:" + e.toString());
			
			// Lists filled before the failure keep their contents.
			return false;
		}
		
		return true;
	}

}
