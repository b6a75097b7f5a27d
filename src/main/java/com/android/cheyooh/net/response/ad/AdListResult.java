/*
 * Parses an XML ad response whose ads are grouped into like, click and suspending sections,
 * filling one list per section. infoAds serves as a shared buffer: the info tag creates it, every
 * ad tag appends to it, and a section's end tag moves its contents into that section's list and
 * empties it. A section's list is created at its start tag, so a section missing from the response
 * leaves its getter returning null. The cancelled flag is checked on every event, so a cancelled
 * parse stops early with false.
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

public class AdListResult extends BaseResultData {
    /**
     * Each section list stays null until that section's start tag is seen.
     */
    private ArrayList<AdvertisementModel> suspendingAds = null;
    private ArrayList<AdvertisementModel> likeAds = null;
    private ArrayList<AdvertisementModel> clickAds = null;
    // ads of the section currently being parsed
    private ArrayList<AdvertisementModel> infoAds = null;

    public AdListResult(String mehtod) {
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
                    // getName returns null for text and end-of-document events; only the tag cases
                    // below read it.
                    String name = e.getName();
                    // Checked once per event, so a cancel takes effect at the next event and
                    // returns false even though some lists may already be filled.
                    if (cancelled) {
                        return false;
                    }

                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if (name.equals("info")) {
                                Map<String, String> infoMap = parseAttributes(e);
                                if (!parseMap(infoMap)) {
                                    LogUtil.d("BaseResultData", "parseInfoTag error...");
                                    return false;
                                }
                                // A fresh buffer is created for each accepted info tag.
                                infoAds = new ArrayList<AdvertisementModel>();
                            } else if (name.equals("like")) {
                                likeAds = new ArrayList<AdvertisementModel>();
                            } else if (name.equals("click")) {
                                clickAds = new ArrayList<AdvertisementModel>();
                            } else if (name.equals("suspending")) {
                                suspendingAds = new ArrayList<AdvertisementModel>();
                            } else if (name.equals("ad")) {
                                Map<String, String> adMap = parseAttributes(e);
                                AdvertisementModel ad = AdvertisementModel
                                        .buildFromXmlMap(adMap);
                                // Ads go into the shared buffer, not into a section list; they
                                // reach a section only when that section's end tag is met.
                                infoAds.add(ad);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if (name.equals("like")) {
                                // Copy then clear, so the next section starts with an empty
                                // buffer. Example: <like> with two ads then </like> leaves likeAds
                                // with two entries and infoAds empty.
                                likeAds.addAll(infoAds);
                                infoAds.clear();
                            } else if (name.equals("click")) {
                                clickAds.addAll(infoAds);
                                infoAds.clear();
                            } else if (name.equals("suspending")) {
                                suspendingAds.addAll(infoAds);
                                infoAds.clear();
                            }
                            break;
                        // Text and other events carry nothing this parser needs.
                        default:
                            break;
                    }
                }

                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                LogUtil.d("InfoListResultData", "parseXml error:" + ex.toString());
            }
        }
        return false;
    }

    public ArrayList<AdvertisementModel> getSuspendingAds() {
        return suspendingAds;
    }

    public ArrayList<AdvertisementModel> getLikeAds() {
        return likeAds;
    }

    public ArrayList<AdvertisementModel> getClickAds() {
        return clickAds;
    }
}
