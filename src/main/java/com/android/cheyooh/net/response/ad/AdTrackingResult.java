/*
 * Parses an XML ad response that carries ads together with impression and click tracking URLs.
 * After an accepted info tag, ad tags append models to ads, and report_url tags collect their url
 * attribute into the shared reportUrls buffer. The start of a click_urls or impr_urls block
 * empties that buffer and creates the block's own list, and the block's end tag copies the
 * buffered URLs into it. Parsing stops with false on cancellation, on a rejected info tag or on
 * any exception.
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

public class AdTrackingResult extends BaseResultData {

    private ArrayList<AdvertisementModel> ads = null;
    /**
     * Scratch buffer of URLs for the block being parsed; it is reset at each block start rather
     * than at the end.
     */
    private ArrayList<String> reportUrls = null;
    /**
     * Null when the response has no impr_urls block.
     */
    private ArrayList<String> imprUrls = null;
    private ArrayList<String> clickUrls = null;

    public AdTrackingResult(String mehtod) {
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
                    // getName returns null for text events; only the tag cases read it.
                    String name = e.getName();
                    // Checked after each event is read, so a cancel ends the parse with false at
                    // the next event.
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
                                ads = new ArrayList<AdvertisementModel>();
                                // Both containers are created only here, so ad, report_url and
                                // block tags rely on the info tag coming first.
                                reportUrls = new ArrayList<String>();
                            } else if (name.equals("ad")) {
                                Map<String, String> adMap = parseAttributes(e);
                                AdvertisementModel ad = AdvertisementModel
                                        .buildFromXmlMap(adMap);
                                ads.add(ad);
                            } else if (name.equals("click_urls")) {
                                // Clearing at the start keeps URLs of an earlier block out of this
                                // one; after parsing, the buffer still holds the last block's
                                // URLs.
                                reportUrls.clear();
                                clickUrls = new ArrayList<String>();
                            } else if (name.equals("impr_urls")) {
                                reportUrls.clear();
                                imprUrls = new ArrayList<String>();
                            } else if (name.equals("report_url")) {
                                Map<String, String> reportUrlMap = parseAttributes(e);
                                String url = reportUrlMap.get("url");
                                reportUrls.add(url);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if (name.equals("click_urls")) {
                                // Example: <click_urls> holding report_url a and b gives clickUrls
                                // [a, b]; a following <impr_urls> clears the buffer first, so
                                // imprUrls holds only its own URLs.
                                clickUrls.addAll(reportUrls);
                            } else if (name.equals("impr_urls")) {
                                imprUrls.addAll(reportUrls);
                            }
                            break;
                        default:
                            break;
                    }
                }

                // Reaching the end of the document counts as success, even if no tracking blocks
                // were present.
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                LogUtil.d("InfoListResultData", "parseXml error:" + ex.toString());
            }
        }
        return false;
    }

    public ArrayList<AdvertisementModel> getAds() {
        return ads;
    }

    public ArrayList<String> getImprUrls() {
        return imprUrls;
    }

    public ArrayList<String> getClickUrls() {
        return clickUrls;
    }
}
