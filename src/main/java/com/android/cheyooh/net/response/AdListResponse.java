/*
 * Parses ads grouped by category title into a map that keeps the order in which titles first
 * appear. The current field links each category element to the ads that follow it in the flat
 * element stream. reset clears both the map and current before every parse.
 */
package com.android.cheyooh.net.response;

import com.android.cheyooh.Models.ad.AdvertisementModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Ads grouped by category: {@code <category title="..">} holding {@code <ad .../>} elements; the map
 * is keyed by the category title.
 */
public class AdListResponse extends XmlResultData {

    private Map<String, ArrayList<AdvertisementModel>> adMap =
            new LinkedHashMap<String, ArrayList<AdvertisementModel>>();
    /**
     * The list of the most recent category element. It is null until the first category, and ads
     * seen while it is null are dropped.
     */
    private ArrayList<AdvertisementModel> current;

    public AdListResponse(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        adMap = new LinkedHashMap<String, ArrayList<AdvertisementModel>>();
        current = null;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("category".equals(name)) {
            String title = attrs.get("title");
            // Two category elements with the same title share one list. Ads under either go into
            // the same entry in the order read.
            current = adMap.get(title);
            if (current == null) {
                current = new ArrayList<AdvertisementModel>();
                // A category without a title is stored under the null key, which LinkedHashMap
                // accepts.
                adMap.put(title, current);
            }
        } else if ("ad".equals(name) && current != null) {
            // End tags are not tracked. An ad placed after a category closes still joins that
            // category, until the next category element.
            current.add(AdvertisementModel.buildFromXmlMap(attrs));
        }
    }

    public Map<String, ArrayList<AdvertisementModel>> getAdMap() {
        return adMap;
    }
}
