/*
 * Asks a fixed ad endpoint for banner ads. The JSON post body is built on each call from the
 * banner id by ToutiaoBannerModel, and ToutiaoBannerResultData reads the reply.
 */
package com.android.cheyooh.f.a.toutiao;

import android.content.Context;

import com.android.cheyooh.Models.toutiao.ToutiaoBannerModel;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.f.b.toutiao.ToutiaoBannerResultData;

public class ToutiaoAdRequest extends BaseNetEngine{
    private String json;
    private int bannerId;

    public ToutiaoAdRequest(int bannerId) {
        this.bannerId = bannerId;
        requestMode = ENGINE_MODE_JSON;
        resultData = new ToutiaoBannerResultData();
    }

    @Override
    protected String buildUrl(Context context) {
        return "https://is.snssdk.com/api/ad/union/get_ads_json/";
    }

    @Override
    protected String buildPostBody(Context context) {
        ToutiaoBannerModel model = ToutiaoBannerModel.build();
        // The body is kept in the json field as well as returned, so after a build the field holds
        // the last body built.
        json = model.getJson(context, bannerId);
        return json;
    }
}
