/*
 * Reads one page of stores. The stores element sets currentPage and totalPage, and each store
 * element appends a StoreModel in document order. hasMore is true only while currentPage is below
 * totalPage: page 1 of 4 gives true and page 4 of 4 gives false. A reply without a stores element
 * leaves both at 0, so it gives false.
 */
package com.android.cheyooh.net.response.mall;

import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.net.response.XmlResultData;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * A page of stores: {@code <info/>}, {@code <stores currentPage totalPage>} and one {@code <store
 * .../>} each.
 */
public class StoreResult extends XmlResultData {

    private ArrayList<StoreModel> items = new ArrayList<StoreModel>();
    private int currentPage;
    private int totalPage;

    public StoreResult(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        // All three are reset together, so the page numbers of a previous reply do not carry over
        // to a new list.
        items = new ArrayList<StoreModel>();
        currentPage = 0;
        totalPage = 0;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("stores".equals(name)) {
            currentPage = toInt(attrs.get("currentPage"), 0);
            totalPage = toInt(attrs.get("totalPage"), 0);
        } else if ("store".equals(name)) {
            items.add(StoreModel.buildFromXmlMap(attrs));
        }
    }

    public ArrayList<StoreModel> getItems() {
        return items;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public boolean hasMore() {
        return currentPage < totalPage;
    }
}
