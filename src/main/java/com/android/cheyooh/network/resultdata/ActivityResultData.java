/*
 * Collects the activities of a slot as XmlResultData passes it each element with its attributes.
 * The activities element sets the display time. Every activity element adds one ActivityModel and
 * one AdvertisementModel, both built from the same attributes, so the two lists always have the
 * same length and order.
 */
package com.android.cheyooh.network.resultdata;

import com.android.cheyooh.Models.ActivityModel;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.net.response.XmlResultData;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Activities (promotions) of a slot: {@code <info/>}, {@code <activities display_time>} and one
 * {@code <activity .../>} each; the
 * banners are the same entries as ads.
 */
public class ActivityResultData extends XmlResultData {

    private ArrayList<ActivityModel> models = new ArrayList<ActivityModel>();
    private ArrayList<AdvertisementModel> homeBanners = new ArrayList<AdvertisementModel>();
    private String displayTime;

    public ActivityResultData(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        // reset replaces the lists instead of clearing them, so lists handed out earlier keep
        // their old entries. The display time goes back to null.
        models = new ArrayList<ActivityModel>();
        homeBanners = new ArrayList<AdvertisementModel>();
        displayTime = null;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("activities".equals(name)) {
            // A missing display_time attribute leaves null, and getDisplayTime then returns null.
            displayTime = attrs.get("display_time");
        } else if ("activity".equals(name)) {
            ActivityModel model = new ActivityModel();
            model.setActivityPic(attrs.get("pic"));
            model.setActicityUrl(attrs.get("url"));
            models.add(model);
            // Added together with the model above, so position i in getHomeBanners is the banner
            // for getModels().get(i).
            homeBanners.add(AdvertisementModel.buildFromXmlMap(attrs));
        }
    }

    public int getModelCount() {
        return models.size();
    }

    public ArrayList<ActivityModel> getModels() {
        return models;
    }

    /** Seconds each banner shows, as the server gives it. */
    public String getDisplayTime() {
        return displayTime;
    }

    public ArrayList<AdvertisementModel> getHomeBanners() {
        return homeBanners;
    }
}
