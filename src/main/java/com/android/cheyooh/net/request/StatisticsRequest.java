/*
 * Builds the URL for one ad statistics event. It adds the ad fields, phone model, device number,
 * user id, app version, channel, IP, login state and a millisecond timestamp to the server URL for
 * the action. The action defaults to "Ad_statistics" and serves as the m parameter, the request
 * name and the result key.
 */
package com.android.cheyooh.net.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.DeviceInfoUtil;
import com.android.cheyooh.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StatisticsRequest extends BaseNetEngine {
    private String adId;
    private String adCode;
    private String adTitle;
    private String action = "Ad_statistics";

    public StatisticsRequest(String adId, String adCode, String adTitle) {
        this.adId = adId;
        this.adCode = adCode;
        this.adTitle = adTitle;

        requestMode = 0;
        this.resultData = new BaseResultData(action);
    }

    public StatisticsRequest(String adId, String adCode, String adTitle, String action) {
        this.adId = adId;
        this.adCode = adCode;
        this.adTitle = adTitle;
        this.action = action;

        requestMode = 0;
        this.resultData = new BaseResultData(action);
    }

    @Override
    protected String getRequestName() {
        return action;
    }

    @Override
    protected String buildUrl(Context context) {
        // The server URL comes from getServerUrl for this action rather than from the shared
        // builder, so m is added here.
        String baseUrl = getServerUrl(action);
        if (baseUrl == null)
            return null;
        StringBuffer url = new StringBuffer(baseUrl);
        if (baseUrl.indexOf("?") > 0) {
            url.append("&");
        } else {
            url.append("?");
        }

        url.append("m=").append(action);
        url.append("&ad_id=").append(adId);
        url.append("&ad_code=").append(adCode);
        try {
            // The encoded title replaces the field value.
            adTitle = URLEncoder.encode(adTitle, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url.append("&ad_title=").append(adTitle);

        url.append("&phone_model=");
        String phoneModel = DeviceInfoUtil.getPhoneModel();
        try {
            phoneModel = URLEncoder.encode(phoneModel, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 encoding fails, spaces are stripped so that the model still fits in the
            // URL.
            phoneModel = phoneModel.replace(" ", "");
        }
        url.append(phoneModel);

        url.append("&device_number=").append(DeviceInfoUtil.getDeviceNumber(context)); // imei

        url.append("&uid=").append(getUserId(context));
        url.append("&tagversion=").append(BaseNetEngine.getTagVersion(context));
        url.append("&ver=").append(NetworkUtil.getVersionName(context));
        url.append("&channel=");
        // If encoding fails, the raw channel id is sent.
        String channelId = NetworkUtil.getChannel(context);
        try {
            channelId = URLEncoder.encode(channelId, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        url.append(channelId);

        url.append("&platform=").append("android");
        url.append("&ip=");
        SharedPreferences sp = context.getSharedPreferences("home_setting",
                Context.MODE_PRIVATE);
        // An IP saved under "ip" in the "home_setting" preferences is used first; when none is
        // saved, the local address is looked up.
        String ip = sp.getString("ip", "");
        url.append(TextUtils.isEmpty(ip) ? NetworkUtil.getLocalIpAddress() : ip);
        url.append("&is_login=").append(UserInfo.isLogin(context) ? "1" : "0");
        url.append("&time_stamp=").append(System.currentTimeMillis());

        return url.toString();
    }

    /**
     * Returns "error_uid" for a missing or empty uid. A uid containing underscores is cut to its
     * last part, e.g. "guest_20481" becomes "20481".
     */
    private String getUserId(Context context) {
        String userId = UserInfo.getUid(context);
        if (TextUtils.isEmpty(userId)) {
            userId = "error_uid";
        } else if (userId.contains("_")) {
            String[] uids = userId.split("_");
            userId = uids[uids.length - 1];
        }
        return userId;
    }
}
