/*
 * Sets up a network request named mall_hot_search with requestMode 0, whose SearchResultData is
 * made with that same name from getRequestName.
 */
package com.android.cheyooh.net.request.mall;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.mall.SearchResultData;

/**
 * Hot search words of the mall.
 */
public class SearchRequest extends BaseNetEngine {

    public SearchRequest() {
        requestMode = 0;
        resultData = new SearchResultData(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "mall_hot_search";
    }
}
