/*
 * Describes one promotional price offer for a car, built from a string map by
 * createCarPriceZoneModel. The factory maps differently named keys onto fields, such as
 * promotePrice to newPrice, vendorPrice to originalPrice and saleRange to range, and joins several
 * keys into the display strings typeName and dealerName. It never returns null; a null map yields
 * a model with every field null.
 */
package com.android.cheyooh.Models.car;

import java.util.Map;

public class CarPriceZoneModel {

    private String carId;
    private String csName;
    private String csPic;
    private String id;
    private String typeName;
    private String originalPrice;
    private String newPrice;
    private String reduce;
    private String dealerName;
    private String pic;
    private String range;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCsName() {
        return csName;
    }

    public void setCsName(String csName) {
        this.csName = csName;
    }

    public String getCsPic() {
        return csPic;
    }

    public void setCsPic(String csPic) {
        this.csPic = csPic;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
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

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    /**
     * Returns a new model even for a null map, in which case all fields stay null.
     */
    public static CarPriceZoneModel createCarPriceZoneModel(Map<String, String> map) {
        CarPriceZoneModel items = new CarPriceZoneModel();
        if (map != null) {
            items.setId(map.get("id"));
            items.setPic(map.get("pic"));
            items.setNewPrice(map.get("promotePrice"));
            items.setReduce(map.get("reduce"));
            items.setOriginalPrice(map.get("vendorPrice"));
            items.setCsName(map.get("csName"));
            // Relies on csName being set just above; the result is csName, name and carYear joined
            // by spaces plus the 款 suffix, so "S1", "T" and "18" give "S1 T 18款", and a missing
            // key appears as the text "null".
            items.setTypeName(items.getCsName() + " " + map.get("name") + " " + map.get("carYear")
                    + "款");
            items.setRange(map.get("saleRange"));
            // Joins dealerType and dealerName with a space; a missing key shows up as "null" in
            // the text.
            items.setDealerName(map.get("dealerType") + " " + map.get("dealerName"));
            items.setCsPic(map.get("csPic"));
            items.setCarId(map.get("carId"));
        }
        return items;
    }
}
