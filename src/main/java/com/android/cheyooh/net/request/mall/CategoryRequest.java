/*
 * Requests the mall_category service with no parameters of its own. The base URL builder alone
 * shapes the call, and the reply fills a CategoryResult.
 */
package com.android.cheyooh.net.request.mall;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.mall.CategoryResult;

/**
 * The mall's categories and their sub categories.
 */
public class CategoryRequest extends BaseNetEngine {

    public CategoryRequest(Context context) {
        requestMode = 0;
        resultData = new CategoryResult(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "mall_category";
    }
}
