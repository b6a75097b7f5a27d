/*
 * Asks for a password reset for one user name. It posts the encoded name together with pkey, a
 * hash of the name joined with the network sign key.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.f.b.wallet.ResetPasswordParser;
import com.android.cheyooh.util.HashUtil;
import com.android.cheyooh.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 设置密码
 *
 */
public class ResetPasswordRequest extends BaseNetEngine {

    private String username;

    public ResetPasswordRequest(String username) {
        requestMode = 1;

        resultData = new ResetPasswordParser();

        this.username = username;
    }

    @Override
    protected String getRequestName() {
        return "user_reset_pw";
    }

    @Override
    protected String buildPostBody(Context context) {

        StringBuilder sb = new StringBuilder();
        sb.append("un=").append(encode(username));

        // The hash is taken over the raw name, not the encoded one, with the sign key after it. So
        // for "a b" the body carries un=a+b, while pkey comes from "a b" followed by the key.
        String pkey = HashUtil.hash(username + NetworkUtil.getSignKey());

        sb.append("&pkey=").append(pkey);

        return sb.toString();
    }

    /**
     * Null stays null; if the charset is refused, the raw value is used.
     */
    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

}
