/*
 * Builds one page of a sub category's store list for mall_store_list. The sort option and page
 * index go after the base URL, along with the device's coordinates when the app knows a location.
 */
package com.android.cheyooh.net.request.mall;

import android.content.Context;

import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.mall.StoreResult;

/**
 * Stores of a sub category, one page at a time, sorted by the chosen option.
 */
public class StoreListRequest extends BaseNetEngine {

    private String subCategoryId;
    private int sortId;
    private int page;

    public StoreListRequest(Context context, String subCategoryId, int sortId, int page) {
        this.subCategoryId = subCategoryId;
        this.sortId = sortId;
        this.page = page;
        requestMode = 0;
        resultData = new StoreResult(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "mall_store_list";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        if (url == null) {
            return null;
        }
        // subCategoryId goes in unencoded. The sort and page ints are written in decimal, e.g.
        // "&smart_sort=0&pageIndex=3".
        url += "&sub_cateId=" + subCategoryId + "&smart_sort=" + sortId + "&pageIndex=" + page;
        // CheyoohApp.location is read at the moment the URL is built. If it is still null, no lng
        // or lat is sent, and a location found later only reaches later requests.
        if (CheyoohApp.location != null) {
            url += "&lng=" + CheyoohApp.location.getLongitude() + "&lat=" + CheyoohApp.location.getLatitude();
        }
        return url;
    }
}
