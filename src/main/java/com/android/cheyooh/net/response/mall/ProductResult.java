/*
 * Reads one page of products. The products element gives the paging numbers, and each product
 * element appends a model in document order. hasMore compares the two numbers: currentPage 2 of
 * totalPage 3 gives true, 3 of 3 gives false, and a reply without paging numbers (0 and 0) gives
 * false.
 */
package com.android.cheyooh.net.response.mall;

import com.android.cheyooh.Models.mall.ProductModel;
import com.android.cheyooh.net.response.XmlResultData;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * A page of products: {@code <info/>}, {@code <products currentPage totalPage>} and one {@code
 * <product .../>} each.
 */
public class ProductResult extends XmlResultData {

    private ArrayList<ProductModel> items = new ArrayList<ProductModel>();
    private int currentPage;
    private int totalPage;

    public ProductResult(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        // The paging numbers go back to 0 together with the list, so a reset result reports no
        // further page.
        items = new ArrayList<ProductModel>();
        currentPage = 0;
        totalPage = 0;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("products".equals(name)) {
            currentPage = toInt(attrs.get("currentPage"), 0);
            totalPage = toInt(attrs.get("totalPage"), 0);
        } else if ("product".equals(name)) {
            items.add(ProductModel.buildShopFromXmlMap(attrs));
        }
    }

    public ArrayList<ProductModel> getItems() {
        return items;
    }

    public boolean hasMore() {
        return currentPage < totalPage;
    }
}
