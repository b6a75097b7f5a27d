/*
 * Builds the wz_query_v5 request for one car and one city. It adds the car's numbers, the city
 * code, any captcha code and the two counters to the base URL. getCacheKey gives the key for the
 * cached reply of the same car, city and code.
 */
package com.android.cheyooh.breakrules.query;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.f.b.violate.ViolationQueryResultData;
import com.android.cheyooh.net.request.BaseNetEngine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Violation query of a car in one city. The code got through the traffic bureau's captcha (see
 * {@link ViolationQueryEngine}) goes with it when there is one.
 */
public class ViolationQueryRequest extends BaseNetEngine {

    /**
     * car and city may be null: buildUrl and getCacheKey both check them.
     */
    private UserCarInfo car;
    private CityMuchModels.City city;
    private int queryNumber;
    private int queried;
    private String scode;

    public ViolationQueryRequest(Context context, UserCarInfo car, CityMuchModels.City city,
            int queryNumber, int queried, String scode) {
        this.car = car;
        this.city = city;
        this.queryNumber = queryNumber;
        this.queried = queried;
        this.scode = scode;
        requestMode = 0;
        // The result data takes the same request name that getRequestName gives.
        resultData = new ViolationQueryResultData(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "wz_query_v5";
    }

    /** Key of the cached reply: the car (its plate and numbers), the city and the captcha code. */
    public String getCacheKey(Context context) {
        // For example, plate X, vin 1, vfn 2, city code 10 and no scode give
        // "wz_query_v5_X_1_2_10_". A different scode gives a different key.
        return getRequestName() + "_" + (car == null ? "" : car.getLpn() + "_" + car.getVin() + "_" + car.getVfn()) + "_"
                + (city == null ? "" : city.getCode()) + "_" + (scode == null ? "" : scode);
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // With no base URL or no car, nothing is appended.
        if (url == null || car == null) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // The plate is always sent and encoded; the city code is appended without encoding.
        builder.append("&lpn=").append(encode(car.getLpn()));
        if (city != null) {
            builder.append("&city_id=").append(city.getCode());
        }
        // vin, vfn, rn, owner and scode are sent only when non-empty.
        appendIfSet(builder, "vin", car.getVin());
        appendIfSet(builder, "vfn", car.getVfn());
        appendIfSet(builder, "rn", car.getRn());
        appendIfSet(builder, "owner", car.getOwner());
        appendIfSet(builder, "scode", scode);
        // Both counters are always sent, 0 included.
        builder.append("&query_number=").append(queryNumber);
        builder.append("&queried=").append(queried);
        return builder.toString();
    }

    private static void appendIfSet(StringBuilder builder, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.append("&").append(key).append("=").append(encode(value));
        }
    }

    /**
     * Same encoding as in ViolationQueryEngine: null becomes empty, otherwise UTF-8 form encoding.
     */
    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
