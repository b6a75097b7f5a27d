/*
 * Parses one page of collections, sorting each entry element into the product, store or news list
 * by its tag, while the collects element supplies the page numbers. XmlResultData drives the reset
 * and onElement hooks, and the getters expose what the last parse collected, with all three lists
 * kept side by side.
 */
package com.android.cheyooh.f.b.wallet;

import android.content.Context;

import com.android.cheyooh.Models.mall.ProductModel;
import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.Models.user.CollectionNewsModel;
import com.android.cheyooh.net.response.XmlResultData;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * A page of the user's collections: {@code <info/>}, {@code <collects currentPage totalPage>}, then
 * {@code <product .../>}, {@code <store .../>} or {@code <news .../>} entries.
 */
public class CollectListResponse extends XmlResultData {

    private ArrayList<ProductModel> productList = new ArrayList<ProductModel>();
    private ArrayList<StoreModel> storeList = new ArrayList<StoreModel>();
    private ArrayList<CollectionNewsModel> newsList = new ArrayList<CollectionNewsModel>();
    private int page;
    private int pageCount;

    public CollectListResponse(Context context, String method) {
        super(method);
    }

    @Override
    protected void reset() {
        // Lists are replaced rather than cleared, so a list a caller got from an earlier parse
        // keeps its old entries.
        productList = new ArrayList<ProductModel>();
        storeList = new ArrayList<StoreModel>();
        newsList = new ArrayList<CollectionNewsModel>();
        page = 0;
        pageCount = 0;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        // Elements with other names, such as info, are ignored here.
        if ("collects".equals(name)) {
            // 0 is the fallback handed to toInt for both page values.
            page = toInt(attrs.get("currentPage"), 0);
            pageCount = toInt(attrs.get("totalPage"), 0);
        } else if ("product".equals(name)) {
            productList.add(ProductModel.buildShopFromXmlMap(attrs));
        } else if ("store".equals(name)) {
            storeList.add(StoreModel.buildFromXmlMap(attrs));
        } else if ("news".equals(name)) {
            newsList.add(CollectionNewsModel.buildFromXmlMap(attrs));
        }
    }

    public ArrayList<ProductModel> getProductList() {
        return productList;
    }

    public ArrayList<StoreModel> getStoreList() {
        return storeList;
    }

    public ArrayList<CollectionNewsModel> getNewsList() {
        return newsList;
    }

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }
}
