/*
 * Carries one mall product: front image, name, description, current and old prices, sales count,
 * distance, link and share URLs and a store id, all kept as strings. It implements
 * IUserCollectModel, whose getId is the overridden accessor. The static builder copies fields
 * straight from a map of parsed strings without calling the setters.
 */
package com.android.cheyooh.Models.mall;

import com.android.cheyooh.interfaces.IUserCollectModel;

import java.util.Map;

public class ProductModel implements IUserCollectModel {
    private String id;
    private String frontImg;
    private String name;
    private String desc;
    private String nowPrice;
    private String oldPrice;
    private String solds;
    private String link_url;
    private String distance;

	private String share_url;

	@Override
	public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getFrontImg() {
        return frontImg;
    }
    public void setFrontImg(String frontImg) {
        this.frontImg = frontImg;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNowPrice() {
        return nowPrice;
    }
    public void setNowPrice(String nowPrice) {
        this.nowPrice = nowPrice;
    }

    public String getOldPrice() {
        return oldPrice;
    }
    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getSolds() {
        return solds;
    }
    public void setSolds(String solds) {
        this.solds = solds;
    }

    public String getLink_url() {
        return link_url;
    }
    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getDistance() {
        return distance;
    }
    public void setDistance(String distance) {
        this.distance = distance;
    }

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	/**
	 * Declared after the other accessors but part of the same state. The builder fills it from the
	 * storeId key.
	 */
	private String storeId;

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	/**
	 * Returns null for a null map. Otherwise every key is copied as it stands, with no parsing or
	 * checks. Prices, sales and distance stay strings, and missing keys leave nulls.
	 */
	public static ProductModel buildShopFromXmlMap(Map<String, String> map) {

        if (map == null) {
            return null;
        }

        ProductModel p = new ProductModel();
        // Fields are assigned directly rather than through setters, so any logic placed in a
        // setter does not run for built instances.
        p.id = map.get("id");
        // The store key is camel-case storeId, while the link and share keys use underscores
        // (link_url, share_url).
        p.storeId = map.get("storeId");
        p.frontImg = map.get("frontImg");
        p.name = map.get("name");
        p.desc = map.get("desc");
        p.nowPrice = map.get("nowPrice");
        p.oldPrice = map.get("oldPrice");
        p.solds = map.get("solds");
        p.distance = map.get("distance");
        p.link_url = map.get("link_url");
		p.share_url = map.get("share_url");

        return p;

    }
}
