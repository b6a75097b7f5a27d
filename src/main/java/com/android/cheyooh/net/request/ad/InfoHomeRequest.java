/*
 * Requests a page of the information home feed under "information_home_v3", parsed into an
 * InfoHomeResult built with the caller's context. It extends CachedRequest but switches its cache
 * off in the constructor. Each call builds the URL from the type, an optional city and car id, and
 * the page index.
 */
package com.android.cheyooh.net.request.ad;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.net.request.CachedRequest;
import com.android.cheyooh.net.request.cache.CachePolicy;
import com.android.cheyooh.net.response.ad.InfoHomeResult;

public class InfoHomeRequest extends CachedRequest {

    private String type;

    private String city;

    private String carId;

    private int pageIndex;

    public InfoHomeRequest(Context context, String type, String city, String carId,
                           int pageIndex) {
        requestMode = 0;
        resultData = new InfoHomeResult(context, "information_home_v3");

        this.type = type;
        this.city = city;
        this.carId = carId;
        this.pageIndex = pageIndex;

        // 关闭缓存功能
        setDataCache(new CachePolicy(false));
    }

    @Override
    protected String getRequestName() {
        return "information_home_v3";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Whenever a base URL exists, type and pageIndex are appended, and city and car id only
        // when non-empty; for example type "1", no city, car "9" and page 2 give
        // "&type=1&car_id=9&pageIndex=2".
        url += "&type=" + type;
        if (!TextUtils.isEmpty(city)) {
            url += "&s_city=" + city;
        }
        if (!TextUtils.isEmpty(carId)) {
            url += "&car_id=" + carId;
        }
        url += "&pageIndex=" + pageIndex;

        return url;
    }

}
