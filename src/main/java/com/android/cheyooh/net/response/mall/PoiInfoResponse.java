/*
 * Turns the reply behind a map point into a store model or a product model, depending on which
 * element arrives. Each getter returns null until its element is seen. reset clears both, so a
 * reused instance does not mix an earlier store with a new product. Products use the same shop
 * builder that ProductResult uses.
 */
package com.android.cheyooh.net.response.mall;

import com.android.cheyooh.Models.mall.ProductModel;
import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.net.response.XmlResultData;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/** A store or product behind a map point: {@code <info/>} then {@code <store .../>} or {@code <product .../>}. */
public class PoiInfoResponse extends XmlResultData {

    private StoreModel store;
    private ProductModel product;

    public PoiInfoResponse(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        store = null;
        product = null;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("store".equals(name)) {
            store = StoreModel.buildFromXmlMap(attrs);
        } else if ("product".equals(name)) {
            product = ProductModel.buildShopFromXmlMap(attrs);
        }
    }

    public StoreModel getStore() {
        return store;
    }

    public ProductModel getProduct() {
        return product;
    }
}
