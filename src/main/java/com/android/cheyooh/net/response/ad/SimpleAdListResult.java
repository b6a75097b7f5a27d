/*
 * Parses a flat ad-list response into one list of advertisement models. After the base class
 * accepts the stream, the info tag's attributes go through parseMap and create an empty list. Each
 * ad tag after it adds one model, built by AdvertisementModel.buildFromXmlMap, in document order.
 * The parse stops with false when cancelled, when info is rejected or when an exception is thrown.
 */
package com.android.cheyooh.net.response.ad;

import android.util.Xml;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class SimpleAdListResult extends BaseResultData {

    /**
     * Null until an accepted info tag; after that it holds the ads in document order.
     */
    private ArrayList<AdvertisementModel> ads = null;

    public SimpleAdListResult(String mehtod) {
        super.method = mehtod;
    }

    @Override
    public boolean parse(InputStream in) {
        if (super.parse(in)) {
            try {
                XmlPullParser e = Xml.newPullParser();
                e.setInput(in, "UTF-8");
                int eventType = e.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    eventType = e.next();
                    String name = e.getName();
                    // Checked after each event is read, so a cancel takes effect at the next
                    // event.
                    if (cancelled) {
                        return false;
                    }
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if (name.equals("info")) {
                                Map<String, String> map = parseAttributes(e);
                                if (!parseMap(map)) {
                                    LogUtil.d("BaseResultData", "parseInfoTag error...");
                                    return false;
                                }
                                // Created for each accepted info tag, so a second info tag would
                                // start the list over.
                                ads = new ArrayList<AdvertisementModel>();
                            } else if (name.equals("ad")) {
                                Map<String, String> adMap = parseAttributes(e);
                                AdvertisementModel ad = AdvertisementModel.buildFromXmlMap(adMap);
                                ads.add(ad);
                            }
                            break;
                        default:
                            break;
                    }
                }

                return true;
            } catch (Exception ex) {
                // Any exception is printed and logged, and the method falls through to return
                // false.
                ex.printStackTrace();
                LogUtil.d("InfoListResultData", "parseXml error:" + ex.toString());
            }
        }
        return false;
    }

    /**
     * Returns the same list as getAds.
     */
    public ArrayList<AdvertisementModel> getAdList() {
        return getAds();
    }

    public ArrayList<AdvertisementModel> getAds() {
        return ads;
    }
}
