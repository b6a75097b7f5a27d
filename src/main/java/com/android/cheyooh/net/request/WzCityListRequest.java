/*
 * Fetches a city list whose name picks the server method and its cache file. openStream buffers
 * the whole reply and checks it with a throwaway ApiResponse. It saves the reply only when it
 * parses with result code 0, and hands the buffered bytes on for the normal parse.
 */
package com.android.cheyooh.net.request;

import android.content.Context;

import com.android.cheyooh.Models.CityRuleList;
import com.android.cheyooh.net.result.ApiResponse;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * City list with each city's query rules. A valid reply is kept in the app's private file that
 * {@link CityRuleList} reads: wz_city_list_v5 -> CACHE_QUERY_CITY_FILE, car_city ->
 * CACHE_CAR_CITY_FLLE, driverLicense_city_list -> CACHE_LICENSE_CITY_FLLE.
 */
public class WzCityListRequest extends BaseNetEngine {

    private String pageEnter;

    public WzCityListRequest(Context context, String name) {
        // Without a page entry, getPageEnter returns null.
        this(context, name, null);
    }

    public WzCityListRequest(Context context, String name, String pageEnter) {
        this.requestName = name;
        this.pageEnter = pageEnter;
        requestMode = 0;
        resultData = new ApiResponse(name);
    }

    @Override
    protected String getRequestName() {
        return requestName;
    }

    @Override
    protected String getPageEnter() {
        return pageEnter;
    }

    /** Name of the private file the city list of this request is kept in. */
    public static String getCacheFileName(String name) {
        // Any other name, wz_city_list_v5 among them, falls through to CACHE_QUERY_CITY_FILE.
        if ("car_city".equals(name)) {
            return CityRuleList.CACHE_CAR_CITY_FLLE;
        } else if ("driverLicense_city_list".equals(name)) {
            return CityRuleList.CACHE_LICENSE_CITY_FLLE;
        }
        return CityRuleList.CACHE_QUERY_CITY_FILE;
    }

    @Override
    protected InputStream openStream(Context context) {
        InputStream in = super.openStream(context);
        if (in == null) {
            return null;
        }
        try {
            // The network stream can be read only once, so it is buffered to be both checked and
            // parsed.
            byte[] data = StreamUtil.readAllBytes(in).toByteArray();
            in.close();
            ApiResponse check = new ApiResponse(requestName);
            if (check.parse(new ByteArrayInputStream(data)) && check.getResultCode() == 0) {
                // MODE_PRIVATE replaces the earlier file, and it is only reached on success, so a
                // rejected reply never overwrites a good cache.
                FileOutputStream out = context.openFileOutput(getCacheFileName(requestName),
                        Context.MODE_PRIVATE);
                out.write(data);
                out.close();
            } else {
                LogUtil.w("WzCityListRequest", "city list not saved: " + check.getResultCode());
            }
            // Returned whether or not it was saved, so a bad reply still reaches the normal parse.
            return new ByteArrayInputStream(data);
        } catch (Exception e) {
            LogUtil.w("WzCityListRequest", "save city list failed: " + e.toString());
            // Any read, parse or write failure returns null, even when the reply itself was fine
            // and only saving failed.
            return null;
        }
    }
}
