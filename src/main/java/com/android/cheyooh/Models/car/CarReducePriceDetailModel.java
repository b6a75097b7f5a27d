/*
 * Holds the details of one car price reduction at one shop, built from a string map by
 * createCarReducePriceDetailModel. The factory renames several keys, for example carId into
 * seriesId, id into dealerId, shopLat into lat and shopLng into lng, and builds the display
 * strings type and lastDay by concatenation. The related price-zone list and ad model are not
 * filled by the factory; callers attach them afterwards through their setters. A null map yields a
 * model whose fields are all null rather than a null result.
 */
package com.android.cheyooh.Models.car;

import java.util.List;
import java.util.Map;

public class CarReducePriceDetailModel {

    private String seriesId; // 车系id
    private String type; // 车系型号
    private String csName;
    private String originalPrice; // 原价
    private String newPrice; // 最新价
    private String reduce; // 降价数值
    private String pic;
    private String lastDay; // 剩余时间
    private String activityDate;
    private String shopName; // 店铺名
    private String shopAddress; // 店铺地址
    private String lng;
    private String lat;
    private String dealerId; // 销售商ID
    private String range;
    private String csPic;

    /**
     * Stays null until setCarPriceZoneModels is called; the factory does not touch it.
     */
    private List<CarPriceZoneModel> carPriceZoneModels;
    /**
     * Set only through setAdModel; the factory leaves it null.
     */
    private CarDetailModel.AdModel adModel;

    public String getCsName() {
        return csName;
    }

    public void setCsName(String csName) {
        this.csName = csName;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getDealerId() {
        return dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getCsPic() {
        return csPic;
    }

    public void setCsPic(String csPic) {
        this.csPic = csPic;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(String newPrice) {
        this.newPrice = newPrice;
    }

    public String getReduce() {
        return reduce;
    }

    public void setReduce(String reduce) {
        this.reduce = reduce;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLastDay() {
        return lastDay;
    }

    public void setLastDay(String lastDay) {
        this.lastDay = lastDay;
    }

    public String getActivityDate() {
        return activityDate;
    }

    public void setActivityDate(String activityDate) {
        this.activityDate = activityDate;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public List<CarPriceZoneModel> getCarPriceZoneModels() {
        return carPriceZoneModels;
    }

    public void setCarPriceZoneModels(List<CarPriceZoneModel> carPriceZoneModels) {
        this.carPriceZoneModels = carPriceZoneModels;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public CarDetailModel.AdModel getAdModel() {
        return adModel;
    }

    public void setAdModel(CarDetailModel.AdModel adModel) {
        this.adModel = adModel;
    }

    /**
     * Always returns a new model; with a null map every field remains null.
     */
    public static CarReducePriceDetailModel createCarReducePriceDetailModel
            (Map<String, String> map) {
        CarReducePriceDetailModel items = new CarReducePriceDetailModel();
        if (map != null) {
            // The map's carId key fills seriesId, not a car id field.
            items.setSeriesId(map.get("carId"));
            items.setPic(map.get("pic"));
            items.setNewPrice(map.get("new_price"));
            items.setReduce(map.get("reduce"));
            items.setOriginalPrice(map.get("original_price"));
            // The map's plain id key is stored as the dealer id.
            items.setDealerId(map.get("id"));
            items.setCsName(map.get("csName"));
            // Depends on csName being set on the line above; csName, carName and carYear are
            // joined by spaces plus 款, and any missing key is written as "null".
            items.setType(items.getCsName() + " " + map.get("carName") + " "
                    + map.get("carYear") + "款");
            items.setRange(map.get("range"));
            // Wraps the raw count as 剩 + value + 天, so last_day "3" gives "剩3天"; a missing key
            // gives "剩null天".
            items.setLastDay("剩" + map.get("last_day") + "天");
            items.setActivityDate(map.get("activityDate"));
            items.setShopName(map.get("shopName"));
            items.setShopAddress(map.get("shopAddress"));
            // Coordinates come from the shop-prefixed keys shopLat and shopLng.
            items.setLat(map.get("shopLat"));
            items.setLng(map.get("shopLng"));
            items.setCsPic(map.get("csPic"));
        }
        return items;
    }
}
