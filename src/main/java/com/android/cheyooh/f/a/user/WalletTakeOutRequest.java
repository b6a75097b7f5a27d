/*
 * Posts a wallet withdrawal built from a UserWalletTakeOutModel. The body starts with the request
 * name as m, and each withdrawal detail is added only when it is present. WalletInfoResultData
 * reads the reply, and the cache policy is built with false.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.Models.wallet.UserWalletTakeOutModel;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.cache.CachePolicy;
import com.android.cheyooh.f.b.wallet.WalletInfoResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 钱包提现
 */
public class WalletTakeOutRequest extends BaseNetEngine {

    private UserWalletTakeOutModel takeOutModel;

    public WalletTakeOutRequest(UserWalletTakeOutModel takeOutModel) {
        this.takeOutModel = takeOutModel;

        requestMode = 1;

        dataCache = new CachePolicy(false);

        // getRequestName returns a fixed string, so it can be called here inside the constructor.
        resultData = new WalletInfoResultData(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "user_wallet_takeOut";
    }

    @Override
    protected String buildPostBody(Context context) {
        StringBuffer sendData = new StringBuffer();
        try {

            // The body always begins "m=user_wallet_takeOut", even when every detail below is
            // empty.
            sendData.append("m=").append(getRequestName());

            // Money and card number are added as they are, without URL encoding. Name, bank name
            // and city are encoded.
            String moneyAmount = takeOutModel.getMoneyAmount();
            if (!TextUtils.isEmpty(moneyAmount)) {
                sendData.append("&money=").append(moneyAmount);
            }

            // Only city is checked for emptiness. Province is joined in front of it before
            // encoding, so "广东" and "深圳" are sent as one encoded city value of "广东深圳".
            String province = takeOutModel.getProvince();
            String city = takeOutModel.getCity();
            if (!TextUtils.isEmpty(city)) {
                sendData.append("&city=").append(
                        URLEncoder.encode(province + city, "UTF-8"));
            }

            String bankName = takeOutModel.getBankName();
            if (!TextUtils.isEmpty(bankName)) {
                sendData.append("&bankName=").append(
                        URLEncoder.encode(bankName, "UTF-8"));
            }

            String cardNumber = takeOutModel.getCardNumber();
            if (!TextUtils.isEmpty(cardNumber)) {
                sendData.append("&cardNumber=").append(cardNumber);
            }

            String name = takeOutModel.getName();
            if (!TextUtils.isEmpty(name)) {
                sendData.append("&name=").append(
                        URLEncoder.encode(name, "UTF-8"));
            }

        } catch (UnsupportedEncodingException e) {
            // If the charset is refused, the remaining fields are skipped and the body built so
            // far is still returned.
            e.printStackTrace();
        }
        
        // the body holds card number and account name, so only the request name is logged
        LogUtil.log("UserWalletTakeOutEngine", getRequestName());
        return sendData.toString();
    }
}
