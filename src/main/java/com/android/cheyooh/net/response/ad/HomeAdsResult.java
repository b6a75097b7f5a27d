/*
 * Parses the home-screen ad response, which groups ads into named sections: top banner, hot icons,
 * hot-today rows, welfare, wealth, card, left-right, text-link, common-icon and seven picture-ad
 * slots. One shared list, currentAdsList, collects ads. The info tag creates it, each section
 * start tag empties it and creates that section's list, every ad tag appends to it, and the
 * section's end tag copies it into the section list. Several section start tags also carry a title
 * attribute that is stored separately. getSecondaryAds merges every section except the top banner
 * into one list in a fixed order.
 */
package com.android.cheyooh.net.response.ad;

import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class HomeAdsResult extends BaseResultData {
    private static final String TAG = HomeAdsResult.class.getSimpleName();

    /**
     * Each section list stays null until its start tag appears in the response.
     */
    private ArrayList<AdvertisementModel> topBanner = null;// top_banner

    /**
     * No title is read for the numbered picture-ad sections.
     */
    private ArrayList<AdvertisementModel> firstPicAds;
    private ArrayList<AdvertisementModel> secondPicAds;
    private ArrayList<AdvertisementModel> thirdPicAds;
    private ArrayList<AdvertisementModel> fourthPicAds;
    private ArrayList<AdvertisementModel> fifthPicAds;
    private ArrayList<AdvertisementModel> sixthPicAds;
    private ArrayList<AdvertisementModel> seventhPicAds;
    private ArrayList<AdvertisementModel> hotIcon = null;// hot_icon

    /**
     * Shared by the up and down rows: the up row always sets it, and the down row fills it only
     * while it is still empty.
     */
    private String hotTodayTitle;
    private ArrayList<AdvertisementModel> hotTodayUp = null;// hot_today_up
    private ArrayList<AdvertisementModel> hotTodayDown = null;// hot_today_down

    private String hotWelfareTitle;
    private ArrayList<AdvertisementModel> hotWelfare = null;// hot_welfare

    private String carOwnerWealthTitle;
    private ArrayList<AdvertisementModel> carOwnerWealth = null;// car_owner_wealth

    private String receiveCardTitle;
    private ArrayList<AdvertisementModel> receiveCard = null;// receive_card

    private String leftRightTitle;
    private ArrayList<AdvertisementModel> leftRightAds = null;// left_right_ad

    private ArrayList<AdvertisementModel> textLinkAds = null;// text_link_ad
    private String commonIconTitle;
    private ArrayList<AdvertisementModel> commonIcon = null;// common_icon
    private String textLinkTitle;
    private ArrayList<AdvertisementModel> reserveAds = null;
    // ads of the section currently being parsed
    private ArrayList<AdvertisementModel> currentAdsList = null;

    /**
     * Uses the home-ads method name; the other constructor takes the method from the caller.
     */
    public HomeAdsResult() {
        super.method = "ad_home_ads";
    }

    public HomeAdsResult(String method) {
        super.method = method;
    }

    public ArrayList<AdvertisementModel> getHotTodayUp() {
        return hotTodayUp;
    }

    public ArrayList<AdvertisementModel> getHotTodayDown() {
        return hotTodayDown;
    }

    public ArrayList<AdvertisementModel> getCarOwnerWealth() {
        return carOwnerWealth;
    }

    public ArrayList<AdvertisementModel> getCommonIcon() {
        return commonIcon;
    }

    public ArrayList<AdvertisementModel> getTopBanner() {
        return topBanner;
    }

    public ArrayList<AdvertisementModel> getHotIcon() {
        return hotIcon;
    }

    /** Every ad of the sections below the top banner, in document order of the sections. */
    public ArrayList<AdvertisementModel> getSecondaryAds() {
        // A new list is built on every call, so adding to or removing from it leaves the parsed
        // sections unchanged.
        ArrayList<AdvertisementModel> all = new ArrayList<AdvertisementModel>();
        // The array fixes the merge order. Example: with only hotIcon (2 ads) and firstPicAds (1
        // ad) filled, the result holds 3 ads, the two hot icons first.
        ArrayList<?>[] sections = {hotIcon, hotTodayUp, hotTodayDown, firstPicAds, hotWelfare,
                secondPicAds, carOwnerWealth, thirdPicAds, receiveCard, fourthPicAds, leftRightAds,
                fifthPicAds, commonIcon, sixthPicAds, textLinkAds, seventhPicAds};
        for (ArrayList<?> section : sections) {
            // Sections absent from the response are null and skipped.
            if (section != null) {
                for (Object ad : section) {
                    // The wildcard array needs a cast back; every element comes from an
                    // AdvertisementModel list.
                    all.add((AdvertisementModel) ad);
                }
            }
        }
        return all;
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

                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if (name.equals("info")) {
                                Map<String, String> infoMap = parseAttributes(e);
                                if (!parseMap(infoMap)) {
                                    LogUtil.d(TAG, "parseInfoTag error...");
                                    return false;
                                }
                                // The buffer is created only by the info tag, so section and ad
                                // tags rely on info arriving first.
                                currentAdsList = new ArrayList<AdvertisementModel>();
                            } else if (name.equals("top_banner")) {
                                // Emptying the buffer at each section start drops any ads seen
                                // outside a section, such as ones directly under info.
                                currentAdsList.clear();
                                // Each section start creates a new list, so a repeated section tag
                                // replaces the earlier list instead of adding to it.
                                topBanner = new ArrayList<AdvertisementModel>();
                            } else if (name.equals("hot_icon")) {
                                currentAdsList.clear();
                                hotIcon = new ArrayList<AdvertisementModel>();
                            } else if (name.equals("hot_today_up")) {
                                currentAdsList.clear();
                                hotTodayUp = new ArrayList<AdvertisementModel>();
                                Map<String, String> map = parseAttributes(e);
                                // The hot_today_up tag always sets the shared hot-today title.
                                hotTodayTitle = map.get("title");
                            } else if (name.equals("hot_today_down")) {
                                currentAdsList.clear();
                                hotTodayDown = new ArrayList<AdvertisementModel>();
                                // The down row supplies the shared title only when none is set
                                // yet. TextUtils.isEmpty treats null and empty alike, so an empty
                                // title from the up row is replaced too.
                                if (TextUtils.isEmpty(hotTodayTitle)) {
                                    Map<String, String> map = parseAttributes(e);
                                    hotTodayTitle = map.get("title");
                                }
                            } else if (name.equals("first_pic_ad")) {
                                currentAdsList.clear();
                                firstPicAds = new ArrayList<AdvertisementModel>();
                            } else if (name.equals("hot_welfare")) {
                                currentAdsList.clear();
                                hotWelfare = new ArrayList<AdvertisementModel>();
                                Map<String, String> map = parseAttributes(e);
                                hotWelfareTitle = map.get("title");
                            } else if (name.equals("second_pic_ad")) {
                                currentAdsList.clear();
                                secondPicAds = new ArrayList<AdvertisementModel>();
                            } else if (name.equals("car_owner_wealth")) {
                                currentAdsList.clear();
                                carOwnerWealth = new ArrayList<AdvertisementModel>();
                                Map<String, String> map = parseAttributes(e);
                                carOwnerWealthTitle = map.get("title");
                            } else if (name.equals("third_pic_ad")) {
                                currentAdsList.clear();
                                thirdPicAds = new ArrayList<AdvertisementModel>();
                            } else if (name.equals("receive_card")) {
                                currentAdsList.clear();
                                receiveCard = new ArrayList<AdvertisementModel>();
                                Map<String, String> map = parseAttributes(e);
                                receiveCardTitle = map.get("title");
                            } else if (name.equals("fourth_pic_ad")) {
                                currentAdsList.clear();
                                fourthPicAds = new ArrayList<AdvertisementModel>();
                            } else if (name.equals("left_right_ad")) {
                                currentAdsList.clear();
                                leftRightAds = new ArrayList<AdvertisementModel>();
                                Map<String, String> map = parseAttributes(e);
                                leftRightTitle = map.get("title");
                            } else if (name.equals("fifth_pic_ad")) {
                                currentAdsList.clear();
                                fifthPicAds = new ArrayList<AdvertisementModel>();
                            } else if (name.equals("common_icon")) {
                                currentAdsList.clear();
                                commonIcon = new ArrayList<AdvertisementModel>();
                                Map<String, String> map = parseAttributes(e);
                                commonIconTitle = map.get("title");
                            } else if (name.equals("sixth_pic_ad")) {
                                currentAdsList.clear();
                                sixthPicAds = new ArrayList<AdvertisementModel>();
                            } else if (name.equals("text_link_ad")) {
                                currentAdsList.clear();
                                textLinkAds = new ArrayList<AdvertisementModel>();
                                Map<String, String> map = parseAttributes(e);
                                textLinkTitle = map.get("title");
                            } else if (name.equals("seventh_pic_ad")) {
                                currentAdsList.clear();
                                seventhPicAds = new ArrayList<AdvertisementModel>();
                            } else if (name.equals("ad")) {
                                Map<String, String> adMap = parseAttributes(e);
                                AdvertisementModel ad = AdvertisementModel
                                        .buildFromXmlMap(adMap);
                                currentAdsList.add(ad);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if (name.equals("top_banner")) {
                                // Each end tag copies the buffer into its section. The buffer is
                                // cleared only at the next section start. Example: <top_banner>
                                // with 3 ads fills topBanner with 3, and a following <hot_icon>
                                // empties the buffer before collecting its own ads.
                                topBanner.addAll(currentAdsList);
                            } else if (name.equals("hot_icon")) {
                                hotIcon.addAll(currentAdsList);
                            } else if (name.equals("hot_today_up")) {
                                hotTodayUp.addAll(currentAdsList);
                            } else if (name.equals("hot_today_down")) {
                                hotTodayDown.addAll(currentAdsList);
                            } else if (name.equals("first_pic_ad")) {
                                firstPicAds.addAll(currentAdsList);
                            } else if (name.equals("hot_welfare")) {
                                hotWelfare.addAll(currentAdsList);
                            } else if (name.equals("second_pic_ad")) {
                                secondPicAds.addAll(currentAdsList);
                            } else if (name.equals("car_owner_wealth")) {
                                carOwnerWealth.addAll(currentAdsList);
                            } else if (name.equals("third_pic_ad")) {
                                thirdPicAds.addAll(currentAdsList);
                            } else if (name.equals("receive_card")) {
                                receiveCard.addAll(currentAdsList);
                            } else if (name.equals("fourth_pic_ad")) {
                                fourthPicAds.addAll(currentAdsList);
                            } else if (name.equals("left_right_ad")) {
                                leftRightAds.addAll(currentAdsList);
                            } else if (name.equals("fifth_pic_ad")) {
                                fifthPicAds.addAll(currentAdsList);
                            } else if (name.equals("common_icon")) {
                                commonIcon.addAll(currentAdsList);
                            } else if (name.equals("sixth_pic_ad")) {
                                sixthPicAds.addAll(currentAdsList);
                            } else if (name.equals("text_link_ad")) {
                                textLinkAds.addAll(currentAdsList);
                            } else if (name.equals("seventh_pic_ad")) {
                                seventhPicAds.addAll(currentAdsList);
                            }
                            break;
                        default:
                            break;
                    }
                }

                // Reaching the end of the document counts as success, whichever sections were
                // present.
                return true;
            } catch (Exception ex) {
                // Any exception, including a section or ad tag met before info, is printed and
                // logged, and the method falls through to return false.
                ex.printStackTrace();
                LogUtil.e(TAG, "parseXml error:" + ex.toString());
            }
        }
        return false;
    }
}
