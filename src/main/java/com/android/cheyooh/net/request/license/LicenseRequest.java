/*
 * Sends a driver licence to a named service, with the licence's fields appended to the base URL.
 * The short constructor uses no extra params and a CommonResponse keyed by the name. The long
 * constructor lets the caller choose both extraParams and the result object that parses the reply.
 * If there is no licence, or the base URL is null, the base URL is returned unchanged.
 */
package com.android.cheyooh.net.request.license;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.Models.license.DriverLicenseModel;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.common.CommonResponse;
import com.android.cheyooh.net.result.BaseResultData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Adds (driverLicense_add) or updates (driverLicense_update) a driver licence of the logged-in
 * user; the licence's fields are sent as the query does (licenseNo, fileNo, belongCityName,
 * belongCityId) plus the driver's name.
 */
public class LicenseRequest extends BaseNetEngine {

    private DriverLicenseModel license;

    public LicenseRequest(String name, DriverLicenseModel license) {
        this(name, null, license, new CommonResponse(name));
    }

    public LicenseRequest(String name, String params, DriverLicenseModel license,
            BaseResultData result) {
        this.requestName = name;
        this.extraParams = params;
        this.license = license;
        requestMode = 0;
        resultData = result;
    }

    @Override
    protected String getRequestName() {
        return requestName;
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        if (url == null || license == null) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // licenseNo and fileNo are always sent, as empty values when null. driver, city name and
        // city code are sent only when non-empty.
        builder.append("&licenseNo=").append(encode(license.getLicenseNo()));
        builder.append("&fileNo=").append(encode(license.getFileNo()));
        if (!TextUtils.isEmpty(license.getDriver())) {
            builder.append("&driver=").append(encode(license.getDriver()));
        }
        if (!TextUtils.isEmpty(license.getCity())) {
            builder.append("&belongCityName=").append(encode(license.getCity()));
        }
        if (!TextUtils.isEmpty(license.getCityCode())) {
            // The city code is appended as stored, without the encoding the other fields get.
            builder.append("&belongCityId=").append(license.getCityCode());
        }
        return builder.toString();
    }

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
