/*
 * Parses an XML ad-category response into a list of advertisement models, plus display settings
 * read from the info tag. parse first hands the stream to the base class, then walks the pull
 * events. The info tag's attributes go through parseMap, which stores show type, display time and
 * list title, may record a timestamp, and starts a fresh ad list. Each later ad tag appends one
 * model, and a category tag supplies a category title. Callers read the results through the
 * getters after parse returns true.
 */
package com.android.cheyooh.net.response.ad;

import android.content.Context;
import android.util.Xml;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.PrefUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AdCategoryResult extends BaseResultData {

    private ArrayList<AdvertisementModel> ads = null;
    private String listTitle;
    private String showType;
    private String displayTime;
    private String title;
    private String categoryTitle;
    private boolean needsTitle;
    private Context context;

    public AdCategoryResult(String mehtod) {
        super.method = mehtod;
    }

    @Override
    public boolean parse(InputStream in) {
        // The XML is walked only when the base class's parse of the stream succeeds; otherwise the
        // method returns false.
        if (super.parse(in)) {
            try {
                XmlPullParser e = Xml.newPullParser();
                e.setInput(in, "UTF-8");
                int eventType = e.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // The loop advances before switching, so START_DOCUMENT is never handled, and
                    // END_DOCUMENT passes once through the switch unhandled before the loop ends.
                    eventType = e.next();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            String name = e.getName();
                            if (name.equals("info")) {
                                Map<String, String> map = parseAttributes(e);
                                // A rejected info block stops parsing at once with false, and ads
                                // keeps whatever it held before.
                                if (!parseMap(map)) {
                                    return false;
                                }

                                // ads stays null until an accepted info tag, and getAdCount
                                // reports that as 0.
                                ads = new ArrayList<AdvertisementModel>();
                            } else if (name.equals("category")) {
                                Map<String, String> map = parseAttributes(e);
                                categoryTitle = map.get("title");
                            } else if (name.equals("ad")) {
                                Map<String, String> adMap = parseAttributes(e);
                                AdvertisementModel ad = AdvertisementModel
                                        .buildFromXmlMap(adMap);
                                // Ads are kept in document order.
                                ads.add(ad);
                            }
                            break;
                    }
                }

                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected boolean parseMap(Map<String, String> map) {
        // The extra fields are stored only when the base class accepts the map. The title and the
        // needs-title flag come from the base class's parseTitle and parseNeedsTitle helpers.
        if (super.parseMap(map)) {
            String title = parseTitle(map);
            boolean needsTitle = parseNeedsTitle(map);
            displayTime = map.get("display_time");
            showType = map.get("show_type");
            listTitle = map.get("listTitle");

            this.title = title;
            this.needsTitle = needsTitle;

            // Without a context no timestamp is written; when one is set, the call gets this
            // result's method and the parsed title.
            if (null != context) {
                PrefUtil.setTimestamp(context, this.method, title);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns null when there are no ads. Otherwise index goes straight to the list, so it must
     * lie between 0 and getAdCount() - 1.
     */
    public AdvertisementModel getAd(int index) {
        if (null != ads && ads.size() > 0) {
            return ads.get(index);
        } else {
            return null;
        }
    }

    public int getAdCount() {
        return null == ads ? 0 : ads.size();
    }

    /**
     * Returns the list held by this result, or null before an accepted info tag.
     */
    public ArrayList<AdvertisementModel> getAds() {
        return ads;
    }

    public String getShowType() {
        return showType;
    }

    public String getDisplayTime() {
        return displayTime;
    }

}
