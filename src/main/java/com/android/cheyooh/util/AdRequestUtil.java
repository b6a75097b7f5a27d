/*
 * Two static helpers. buildAdRequest assembles a JSON request for one ad space from the package,
 * device, network and position data of DeviceInfoUtil and NetworkUtil. trackThirdpartUrls sends an
 * ad's view or click tracking URLs at once when the device is online, or hands them to
 * AdClickReporter to keep when it is not.
 */
package com.android.cheyooh.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.cheyooh.Models.adhub.AdHubRep.SpaceInfoBean.AdResponseBean.InteractInfoBean.ThirdpartInfoBean;
import com.android.cheyooh.Models.toutiao.BuildRequestUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Requests to the AdHub ad network and the tracking calls its ads ask for.
 */
public class AdRequestUtil {

    /**
     * The JSON body of an ad request for the ad space spaceId: the app, the device, its network
     * and the space.
     */
    public static String buildAdRequest(Context context, String spaceId) {
        try {
            JSONObject request = new JSONObject();
            request.put("version", "1.0");
            request.put("srcType", "app");
            request.put("reqType", "data");
            // Milliseconds since the epoch.
            request.put("timeStamp", System.currentTimeMillis());
            request.put("appid", context.getPackageName());
            request.put("appVersion", NetworkUtil.getVersionName(context));

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            JSONObject device = new JSONObject();
            device.put("sdkUID", DeviceInfoUtil.getAdId(context));
            device.put("imei", DeviceInfoUtil.getImei(context));
            device.put("mac", DeviceInfoUtil.getMacAddress());
            device.put("os", "Android");
            device.put("osVersion", DeviceInfoUtil.getOsVersion());
            device.put("vendor", DeviceInfoUtil.getVendor());
            device.put("model", DeviceInfoUtil.getModel());
            // 2 for a tablet, 1 for anything else.
            device.put("deviceType", DeviceInfoUtil.isTablet(context) ? 2 : 1);
            device.put("screenWidth", metrics.widthPixels);
            device.put("screenHeight", metrics.heightPixels);
            request.put("devInfo", device);

            JSONObject env = new JSONObject();
            env.put("net", NetworkUtil.isWifiNetwork(context) ? "wifi" : "cell");
            env.put("ip", NetworkUtil.getIpAddress(context));
            String position = DeviceInfoUtil.getPosition(context);
            // The geo field is left out entirely when there is no position.
            if (!TextUtils.isEmpty(position)) {
                env.put("geo", position);
            }
            request.put("envInfo", env);

            JSONArray spaces = new JSONArray();
            JSONObject space = new JSONObject();
            space.put("spaceId", spaceId);
            // Asks for a single ad for a single space.
            space.put("adCount", 1);
            spaces.put(space);
            request.put("adReqInfo", spaces);
            return request.toString();
        } catch (JSONException e) {
            LogUtil.e("AdRequestUtil", "build ad request error:" + e.toString());
            // A failed build yields an empty string rather than null, so callers must check for
            // empty.
            return "";
        }
    }

    /**
     * Calls the tracking urls of an ad: the click urls when isClick, else the view urls. Without a
     * network they are kept and sent later (AdClickReporter).
     */
    public static void trackThirdpartUrls(Context context, List<ThirdpartInfoBean> thirdpartInfo,
            boolean isClick) {
        if (context == null || thirdpartInfo == null) {
            return;
        }
        // Checked once for the whole list, so every URL of one call takes the same path.
        boolean online = NetworkUtil.isNetworkAvailable(context);
        for (ThirdpartInfoBean info : thirdpartInfo) {
            // Null entries and entries without the wanted URL are skipped.
            if (info == null) {
                continue;
            }
            String url = isClick ? info.getClickUrl() : info.getViewUrl();
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (online) {
                BuildRequestUtil.requestAdStatistics(url, context);
            } else {
                // The null handler leaves any handler set earlier in place; keep only stores the
                // URL, and sending happens at the next scheduleRequest.
                AdClickReporter.getInstance(context, null).keep(url);
            }
        }
    }
}
