package com.android.cheyooh.Models.ad;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

public class AdvertisementModel implements Serializable {
    /**
     * Click type values; buildFromXmlMap falls back to 0, the same value as CLICK_TYPE_LINK, when
     * the map has no usable click_type.
     */
    public static final int CLICK_TYPE_LINK = 0;
    public static final int CLICK_TYPE_API = 1;
    public static final int CLICK_TYPE_APK = 2;
    public static final int TYPE_WEATHER = 50;

    /**
     * Java serialization compares this value on read, so changing it makes earlier serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = 1014L;

    private String adId;
    private String adCode;
    private int clickType;
    private String title;
    private String subTitle;
    private String subTitle1;
    private String subTitle2;
    private String subTitle3;
    private String linkUrl;
    private String deepLink;
    private String androidUrl;
    private String picUrl;
    private String money;
    private String limit;
    private String unit;
    /**
     * Neither the constructors nor buildFromXmlMap set this; it stays 0 until setDisplayTime is
     * called.
     */
    private long displayTime;
    private String applyNum;
    private String cashBack;

    private String colorTitle;
    private String colorSubTitle;

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getCashBack() {
        return cashBack;
    }

    public void setCashBack(String cashBack) {
        this.cashBack = cashBack;
    }

    public String getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(String applyNum) {
        this.applyNum = applyNum;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getSubTitle3() {
        return subTitle3;
    }

    public void setSubTitle3(String subTitle3) {
        this.subTitle3 = subTitle3;
    }

    public String getSubTitle2() {
        return subTitle2;
    }

    public void setSubTitle2(String subTitle2) {
        this.subTitle2 = subTitle2;
    }

    public String getSubTitle1() {
        return subTitle1;
    }

    public void setSubTitle1(String subTitle1) {
        this.subTitle1 = subTitle1;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public long getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    public AdvertisementModel() {

    }

    /**
     * Delegates with adId and adCode both null.
     */
    public AdvertisementModel(String title, int clickType,
            String linkUrl, Object picSource) {
        this(null, null, title, clickType, linkUrl, picSource);
    }

    public AdvertisementModel(String adId, String adCode, String title,
            int clickType, String linkUrl, Object picSource) {
        this.adId = adId;
        this.adCode = adCode;
        this.title = title;
        this.clickType = clickType;
        this.linkUrl = linkUrl;
        setPicUrl(picSource);
    }

    /**
     * Returns null when the map is null, otherwise a new model whose fields are copied key by key
     * from the map.
     */
    public static AdvertisementModel buildFromXmlMap(Map<String, String> map) {
        AdvertisementModel model = null;
        if (map != null) {
            model = new AdvertisementModel();
            String url = map.get("link_url");
            // link_url wins when it is non-empty; when it is null or "", android_url is stored as
            // the link instead. The androidUrl field itself is not set here.
            model.setLinkUrl(TextUtils.isEmpty(url) ? map.get("android_url") : url);
            model.setPicUrl(map.get("pic_url"));
            model.setDeepLink(map.get("deep_link"));
            model.setTitle(map.get("title"));
            model.setSubTitle(map.get("sub_title"));
            model.setAdId(map.get("ad_id"));
            model.setAdCode(map.get("ad_code"));
            model.setSubTitle1(map.get("sub_title1"));
            model.setSubTitle2(map.get("sub_title2"));
            model.setSubTitle3(map.get("sub_title3"));
            model.setLimit(map.get("limit"));
            model.setUnit(map.get("unit"));
            model.setCashBack(map.get("cash_back"));
            model.setApplyNum(map.get("apply_num"));
            String clickType = map.get("click_type");
            // A null or empty click_type becomes 0; otherwise the text is parsed, so "2" gives
            // CLICK_TYPE_APK and a non-numeric value makes Integer.valueOf throw
            // NumberFormatException.
            model.setClickType(Integer.valueOf(TextUtils.isEmpty(clickType) ? "0" : clickType));
            // These three keys are copied only when present; a key present with a null value still
            // stores null.
            if (map.containsKey("title_color")) {
                model.setColorTitle(map.get("title_color"));
            }
            if (map.containsKey("sub_title_color")) {
                model.setColorSubTitle(map.get("sub_title_color"));
            }
            if (map.containsKey("money")) {
                model.setMoney(map.get("money"));
            }
        }
        return model;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(Object picSource) {
        if (picSource != null && picSource instanceof Integer) {
            this.picUrl = "drawable://" + picSource;
        } else if (picSource != null) {
            this.picUrl = picSource.toString();
        }
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getColorTitle() {
        return colorTitle;
    }

    public void setColorTitle(String colorTitle) {
        this.colorTitle = colorTitle;
    }

    public String getColorSubTitle() {
        return colorSubTitle;
    }

    public void setColorSubTitle(String colorSubTitle) {
        this.colorSubTitle = colorSubTitle;
    }

    /**
     * Returns only the title, which may be null.
     */
    @Override
    public String toString() {
        return title;
    }
}
