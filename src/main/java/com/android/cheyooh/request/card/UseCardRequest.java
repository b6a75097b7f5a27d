/*
 * Redeems a card for a phone recharge under "html_use_card", read into a CardRechargeResult.
 * buildUrl builds the URL itself from getServerUrl, adding the module name and a hashed key.
 * buildPostBody puts the user's phone, the card number and the recharge phone in the body.
 */
package com.android.cheyooh.request.card;

import android.content.Context;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.result.card.CardRechargeResult;
import com.android.cheyooh.util.HashUtil;

public class UseCardRequest extends BaseNetEngine {

    String chargePhone;
    String cardNo;

    String actionName = "html_use_card";

    public UseCardRequest(String chargePhone, String cardNo) {
        this.requestMode = 1;
        this.chargePhone = chargePhone;
        this.cardNo = cardNo;

        resultData = new CardRechargeResult(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return actionName;
    }

    @Override
    protected String buildUrl(Context paramContext) {
        // Skips super.buildUrl; the query gets m and key on top of whatever getServerUrl returns.
        String module = getRequestName();
        if (module == null) {
            return null;
        }
        String targetUrl = getServerUrl(module);
        if (targetUrl.indexOf("?") > 0) {
            targetUrl = targetUrl + "&m=" + module;
        } else {
            targetUrl = targetUrl + "?m=" + module;
        }
        String mobile = UserInfo.getUserInfo(paramContext).getMobile();
        // The hash input is the action name, then the mobile, then the card number. The mobile is
        // read fresh from UserInfo on each build, the same source buildPostBody uses for phone.
        String key = HashUtil.hash(actionName + mobile + cardNo);
        targetUrl = targetUrl + "&key=" + key;
        return targetUrl;
    }

    @Override
    protected String buildPostBody(Context context) {
        StringBuffer content = new StringBuffer();
        String phone = UserInfo.getUserInfo(context).getMobile();
        content.append("phone=").append(phone);
        content.append("&card_no=").append(cardNo);
        content.append("&chargePhone=").append(chargePhone);
        return content.toString();
    }

}
