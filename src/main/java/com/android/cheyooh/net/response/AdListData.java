/*
 * Parses a flat ad reply into AdvertisementModel objects, one per ad element, in document order.
 * Status handling and the element walk come from XmlResultData. Each parse starts from an empty
 * list.
 */
package com.android.cheyooh.net.response;

import com.android.cheyooh.Models.ad.AdvertisementModel;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/** A plain ad list: {@code <info/>} then {@code <ad .../>} elements. */
public class AdListData extends XmlResultData {

    private ArrayList<AdvertisementModel> adList = new ArrayList<AdvertisementModel>();

    public AdListData(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        // The list is replaced, not cleared, so lists returned by earlier parses stay as they
        // were.
        adList = new ArrayList<AdvertisementModel>();
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("ad".equals(name)) {
            // Nesting is not tracked: any ad start tag counts, wherever it sits in the document.
            adList.add(AdvertisementModel.buildFromXmlMap(attrs));
        }
    }

    public ArrayList<AdvertisementModel> getAdList() {
        return adList;
    }
}
