/*
 * Builds an ad request for the "ad_iflytek_ad" action, whose reply is parsed into an
 * AdTrackingResult. buildUrl starts from the inherited URL and adds, in a fixed order and each
 * through the inherited appendParam, a timestamp, a tablet flag, the OS name and version, MAC
 * address, vendor, model, the caller's user agent, advertising id and IMEI.
 */
package com.android.cheyooh.net.request.ad;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.ad.AdTrackingResult;
import com.android.cheyooh.util.DeviceInfoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class IflytekAdRequest extends BaseNetEngine {

    /**
     * Supplied by the caller and appended as the "ua" value as given.
     */
    private String userAgent;

    public IflytekAdRequest(String userAgent) {
        this.userAgent = userAgent;

        requestName = "ad_iflytek_ad";
        requestMode = 0;
        resultData = new AdTrackingResult(requestName);
    }

    @Override
    protected String getRequestName() {
        return requestName;
    }

    @Override
    protected String buildUrl(Context context) {
        String baseUrl = super.buildUrl(context);
        try {
            // 设置设备类型参数
            String deviceType = DeviceInfoUtil.isTablet(context) ? "1" : "0";
            // 设置设备日期参数
            String date = "" + System.currentTimeMillis();
            // The timestamp is System.currentTimeMillis() as text; devicetype is "1" for tablets
            // and "0" otherwise.
            baseUrl = appendParam(baseUrl, "timestamp", date);
            baseUrl = appendParam(baseUrl, "devicetype", deviceType);
            baseUrl = appendParam(baseUrl, "os", "Android");
            baseUrl = appendParam(baseUrl, "osv", URLEncoder.encode(DeviceInfoUtil.getOsVersion(), "UTF-8"));
            baseUrl = appendParam(baseUrl, "mac", URLEncoder.encode(DeviceInfoUtil.getMacAddress(), "UTF-8"));
            baseUrl = appendParam(baseUrl, "vendor", URLEncoder.encode(DeviceInfoUtil.getVendor(), "UTF-8"));
            baseUrl = appendParam(baseUrl, "model", URLEncoder.encode(DeviceInfoUtil.getModel(), "UTF-8"));
            baseUrl = appendParam(baseUrl, "ua", userAgent);
            baseUrl = appendParam(baseUrl, "adid", URLEncoder.encode(DeviceInfoUtil.getAdId(context), "UTF-8"));
            baseUrl = appendParam(baseUrl, "imei", URLEncoder.encode(DeviceInfoUtil.getImei(context), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset on every Java platform, so encode should not throw here;
            // if it did, the URL built up to that point is still returned.
            e.printStackTrace();
        }
        return baseUrl;
    }
}
