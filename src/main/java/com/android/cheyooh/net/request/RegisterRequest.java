/*
 * Builds the device registration URL from the plain base URL rather than from the shared builder.
 * It signs with the device IMEI, where the APK download request signs with the uid.
 */
package com.android.cheyooh.net.request;

import android.content.Context;

import com.android.cheyooh.net.response.RegisterResponse;
import com.android.cheyooh.util.HashUtil;
import com.android.cheyooh.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegisterRequest extends BaseNetEngine {
    public RegisterRequest(Context context) {
        requestMode = 0;
        this.resultData = new RegisterResponse(context);
    }

    @Override
    protected String getRequestName() {
        return "register";
    }
    
    @Override
    protected String buildUrl(Context context) {
        String baseUrl = NetworkUtil.getBaseUrl();
        if (baseUrl.indexOf("?") > 0) {
            baseUrl += "&m=" + getRequestName();
        } else {
            baseUrl += "?m=" + getRequestName();
        }

        //imei
        String imei = NetworkUtil.getImei(context);
        // When no IMEI is available the device id is used instead, and that same value is both
        // sent and hashed.
        if (imei == null) {
            imei = NetworkUtil.getDeviceId(context);
        }
        baseUrl += "&imei=" + imei;

        //version name
        String versionName = NetworkUtil.getVersionName(context);
        baseUrl += "&ver=" + versionName;
        //channel id
        String channelId = NetworkUtil.getChannel(context);
        String encodedChannel;
        try {
            encodedChannel = URLEncoder.encode(channelId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedChannel = channelId;
        }
        baseUrl += "&channel=" + encodedChannel;
        // The raw channel id is hashed while the encoded one is sent; e.g. ver "5.1" and channel
        // "ab" give md5(imei + sign key + "5.1" + "ab").
        String signKey = HashUtil.md5(imei + NetworkUtil.getSignKey() + versionName + channelId);
        baseUrl += "&key=" + signKey;
        baseUrl += "&tagversion=va";
        return baseUrl;
    }

}
